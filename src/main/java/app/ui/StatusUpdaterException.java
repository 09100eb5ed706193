/*
 * An exception for status updater failures that carries only a message.
 */
package app.ui;

public class StatusUpdaterException extends AppException {

    public StatusUpdaterException(String msg) {
        super(msg);
    }
}
