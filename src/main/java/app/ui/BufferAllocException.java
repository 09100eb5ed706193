/*
 * Unchecked exception with no message, declared by BufferStore.openStream and wrapped by
 * ByteBufferInputStream.
 */
package app.ui;

public class BufferAllocException extends RuntimeException {

    public BufferAllocException() {
        super();
    }
}
