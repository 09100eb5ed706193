/*
 * Checked exception with no message; ByteBufferInputStream treats it from readRange as end of
 * stream.
 */
package app.ui;

public class BufferEmptyException extends Exception {

    public BufferEmptyException() {
        super();
    }
}
