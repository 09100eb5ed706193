/*
 * Declares the storage operations that stream code performs on ByteBuffer handles: opening a
 * stream handle, reading byte ranges, and releasing, locking and unlocking it.
 * ByteBufferInputStream drives openStream, readRange, releaseBuffer, lockBuffer and unlockBuffer.
 * The remaining methods cover string, name, length and result access, plus buffer maintenance.
 */
package app.ui;

import java.nio.ByteBuffer;

public interface BufferStore {

    ByteBuffer allocateBuffer();

    String readString(ByteBuffer buffer);

    long readLength(ByteBuffer buffer) throws FileSystemNodeBase;

    long readModified(ByteBuffer buffer) throws FileSystemNodeBase;

    int getSize(ByteBuffer buffer);

    ByteBuffer duplicateBuffer(ByteBuffer buffer);

    QueryResult readResult(ByteBuffer buffer, int length);

    void clearBuffer(ByteBuffer buffer);

    ByteBuffer writeString(ByteBuffer buffer, String str)
            throws BufferStateException;

    ByteBuffer writeName(ByteBuffer buffer, String name)
            throws BufferStateException;

    void flushBuffer(ByteBuffer buffer) throws BufferStateException;

    void markBuffer(ByteBuffer buffer) throws BufferStateException;

    /**
     * ByteBufferInputStream calls this with offset 1 and keeps the returned buffer as the handle
     * for all later calls.
     */
    ByteBuffer openStream(ByteBuffer buffer, int offset)
            throws BufferAllocException, BufferStateException;

    /**
     * Reads up to length bytes starting at offset; ByteBufferInputStream takes the returned
     * buffer's limit as the byte count. BufferEmptyException, the only checked exception here,
     * means no more data.
     */
    ByteBuffer readRange(ByteBuffer buffer, long offset, int length, int flags)
            throws BufferEmptyException, BufferStateException,
            BufferAccessException;

    void writeRange(ByteBuffer buffer, long offset, ByteBuffer data)
            throws BufferStateException, BufferAccessException;

    void seekBuffer(ByteBuffer buffer, long timeout)
            throws BufferStateException, BufferAccessException;

    void releaseBuffer(ByteBuffer buffer) throws BufferStateException,
            BufferAccessException;

    void lockBuffer(ByteBuffer buffer, int lockType)
            throws BufferAccessException;

    void unlockBuffer(ByteBuffer buffer, int lockType)
            throws BufferStateException, BufferAccessException;

}
