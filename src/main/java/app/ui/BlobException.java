/*
 * Unchecked exception that carries only a message string.
 */
package app.ui;

public class BlobException extends RuntimeException {
    public BlobException(String message) {
        super(message);
    }
}
