/*
 * Unchecked exception with no message, declared by BufferStore's range, seek, release and lock
 * methods.
 */
package app.ui;

public class BufferAccessException extends RuntimeException {

    public BufferAccessException() {
        super();
    }
}
