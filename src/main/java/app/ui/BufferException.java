/*
 * Unchecked general buffer exception, carrying no message or cause.
 */
package app.ui;

public class BufferException extends RuntimeException {

    public BufferException() {
        super();
    }
}
