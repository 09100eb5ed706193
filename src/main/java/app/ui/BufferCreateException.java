/*
 * Unchecked exception for failed buffer creation, with no message or cause.
 */
package app.ui;

public class BufferCreateException extends RuntimeException {

    public BufferCreateException() {
        super();
    }
}
