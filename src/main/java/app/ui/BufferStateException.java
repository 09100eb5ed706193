/*
 * Unchecked exception for an invalid buffer state, with no message, declared by many BufferStore
 * methods.
 */
package app.ui;

public class BufferStateException extends RuntimeException {

    public BufferStateException() {
        super();
    }
}
