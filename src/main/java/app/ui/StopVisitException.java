/*
 * Checked exception a visitor throws to stop a walk early; forEachEntry swallows it.
 */
package app.ui;

public class StopVisitException extends Exception {
    public StopVisitException() {
    }

    public StopVisitException(String message) {
        super(message);
    }

    public StopVisitException(Exception e) {
        super(e);
    }
}
