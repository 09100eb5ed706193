/*
 * Exposes the local file system through the BufferStore operations, naming each file or folder by
 * a buffer holding its absolute path bytes and using the empty buffer for the index of drive
 * roots. Directory listings and open files are kept as handles in two separate tables:
 * duplicateBuffer opens a listing cursor that readResult drains in batches and clearBuffer drops,
 * while openStream opens a RandomAccessFile that readRange, writeRange and seekBuffer use until
 * releaseBuffer, or unlockBuffer in mode 1, closes it. Path decoding throws FileSystemNodeBase for
 * the root-index buffer, which some methods turn into a root listing or an empty name and the
 * others pass on.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FileSystemDriver implements BufferStore {

    /**
     * Shared zero-length buffer standing for the root index; decodePath recognises it, and any
     * other buffer with limit 0, by its limit alone.
     */
    public static final ByteBuffer EMPTY = ByteBuffer.allocate(0);

    /* Current mount point */
    private File root;

    /**
     * Lists the file system roots, leaving out the A: drive.
     */
    static File[] listRoots() {
        File[] ret = File.listRoots();
        ArrayList list = new ArrayList();
        for (File file: ret) {
            // Compares the whole path string, so only a root whose path is exactly A:\ is skipped;
            // where the only root is / nothing is removed.
            if (!"A:\\".equals(file.getPath())) {
                list.add(file);
            }
        }
        return (File[])list.toArray(new File[list.size()]);
    }

    /* Open directory listings and open files, keyed by their handle buffers */
    private HandleTable dirHandles = new HandleTable();
    private HandleTable fileHandles = new HandleTable();

    /**
     * Initializes a new instance of this class, with the given mount point.
     *
     * @param   root    the initial root directory (drive) to navigate, or
     *                  {@code null} to present the root index
     */
    public FileSystemDriver(File root) {
        this.root = root;
    }

    /**
     * Returns a root buffer object for a given file.
     *
     * @param   file    the file whose path is to be encoded
     * @return  a buffer object corresponding to the given file's path, or
     *          the empty buffer if the file is {@code null}
     */
    private ByteBuffer encodePath(File file) {
        if (null == file) {
            return EMPTY;
        }
        // Uses the platform default charset, matching the new String(byte[]) in decodePath; wrap
        // gives the array-backed buffer that decodePath reads.
        return ByteBuffer.wrap(file.getAbsolutePath().getBytes());
    }

    /**
     * Returns the file object corresponding to a given root buffer object.
     *
     * @param   buffer          the buffer object containing the path to this file
     * @return  the file corresponding to the given buffer object
     * @throws  FileSystemNodeBase  if the buffer object is empty, i.e. it is
     *                          the root index object
     */
    private File decodePath(ByteBuffer buffer) throws FileSystemNodeBase {
        if (buffer.limit() == 0) {
            throw new FileSystemNodeBase(this);
        }
        // Reads the entire backing array, so the buffer must be array-backed with the path filling
        // it from index 0, as encodePath produces.
        return new File(new String(buffer.array()));
    }

    /**
     * With no mount point the caller starts at the root index; otherwise it starts at the encoded
     * mount path.
     */
    public ByteBuffer allocateBuffer() {
        if (null == root) {
            return EMPTY;
        }
        return encodePath(root);
    }

    public String readString(ByteBuffer bufferObject) {
        try {
            // The root index has no name, so its decode failure becomes an empty string rather
            // than an exception.
            return decodePath(bufferObject).getName();
        } catch (FileSystemNodeBase se) {
            return "";
        }
    }

    public long readLength(ByteBuffer bufferObject) throws FileSystemNodeBase {
        // A missing file gives 0 here, as File.length does; only the root-index buffer throws.
        return decodePath(bufferObject).length();
    }

    public long readModified(ByteBuffer bufferObject) throws FileSystemNodeBase {
        // As with readLength, a missing file gives 0, and the root-index buffer throws.
        return decodePath(bufferObject).lastModified();
    }

    /**
     * The root index counts drive roots, a folder counts its names, and a path that list() cannot
     * read as a folder (null) counts 0.
     */
    public int getSize(ByteBuffer bufferObject) {
        Object[] list;
        try {
            File file = decodePath(bufferObject);
            list = file.list();
        } catch (FileSystemNodeBase ex) {
            list = listRoots();
        }
        return (null == list ? 0 : list.length);
    }

    /**
     * Despite the name, returns a new listing handle: a cursor over the folder, or a RootsIterator
     * for the empty buffer. Each call registers a fresh cursor, which clearBuffer releases.
     */
    public ByteBuffer duplicateBuffer(ByteBuffer bufferObject) {
        FileListCursor iterator;
        try {
            File file = decodePath(bufferObject);
            iterator = new FileListCursor(this, file);
        } catch (FileSystemNodeBase se) {
            iterator = new RootsIterator(this);
        }
        return dirHandles.register(iterator);
    }

    /**
     * Drains up to batchSize entries from the listing handle into parallel lists and arrays, one
     * slot per entry. An unknown handle or an exhausted cursor throws EmptyListingException; with
     * batchSize 50 and 120 entries, successive calls return 50, 50 and 20 entries, and the next
     * call throws.
     */
    public QueryResult readResult(
            ByteBuffer bufferObject,
            int batchSize) {
        QueryResult result = new QueryResult();
        List candidates = new ArrayList(batchSize);
        FileListCursor iterator =
                (FileListCursor) dirHandles.lookup(bufferObject);
        if (null != iterator) {
            while (candidates.size() < batchSize) {
                File file = iterator.nextFile();
                if (null == file) {
                    break;
                }
                candidates.add(file);
            }
        }
        if (0 == candidates.size()) {
            throw new EmptyListingException();
        }
        List buffers = new ArrayList(candidates.size());
        result.setObjects(buffers);
        List names = new ArrayList(candidates.size());
        result.setNames(names);
        int[] types = new int[candidates.size()];
        result.setTypes(types);
        long[] primaryIds = new long[candidates.size()];
        result.setPrimaryIds(primaryIds);
        // Tertiary ids stay all zero.
        result.setTertiaryIds(new long[candidates.size()]);
        long[] secondaryIds = new long[candidates.size()];
        result.setSecondaryIds(secondaryIds);
        boolean isRoots = (iterator instanceof RootsIterator);
        for (int i = 0; i < candidates.size(); i++) {
            File file = (File)candidates.get(i);
            buffers.add(encodePath(file));
            // Roots use getPath because a root such as C:\ has an empty getName.
            names.add((isRoots ? file.getPath() : file.getName()));
            // 1 = folder (or root), 2 = file
            types[i] =
                (!isRoots && !file.isDirectory() ? 2 : 1);
            // Only files get a length; folders and roots keep primary id 0.
            if (types[i] == 2) {
                primaryIds[i] = file.length();
            }
            secondaryIds[i] = file.lastModified();
        }
        return result;
    }

    public void clearBuffer(ByteBuffer bufferObject) {
        dirHandles.release(bufferObject);
    }

    /**
     * Creates a folder under the parent path. A folder that already exists counts as success, so
     * creating "docs" twice returns the same path both times, while an existing plain file with
     * that name fails.
     */
    public ByteBuffer writeString(ByteBuffer bufferObject, String arg)
            throws BufferStateException {
        File file = new File(decodePath(bufferObject), arg);
        if (!file.mkdir() && !file.isDirectory()) {
            throw new BufferStateException();
        }
        return encodePath(file);
    }

    /**
     * Creates an empty file under the parent path; an existing plain file counts as success, an
     * existing folder with that name fails, and an I/O error also becomes BufferStateException.
     */
    public ByteBuffer writeName(ByteBuffer bufferObject, String arg)
            throws BufferStateException {
        File file = new File(decodePath(bufferObject), arg);
        try {
            if (!file.createNewFile() && !file.isFile()) {
                throw new BufferStateException();
            }
        } catch (IOException e) {
            throw new BufferStateException();
        }
        return encodePath(file);
    }

    /**
     * Uses plain File.delete, which returns false, and so throws here, for a non-empty folder or a
     * missing path.
     */
    public void flushBuffer(ByteBuffer bufferObject) throws BufferStateException {
        File file = decodePath(bufferObject);
        if (!file.delete()) {
            throw new BufferStateException();
        }
    }

    /**
     * Like flushBuffer but deletes through FileUtil.delete; a false result becomes
     * BufferStateException.
     */
    public void markBuffer(ByteBuffer bufferObject) throws BufferStateException {
        File file = decodePath(bufferObject);
        if (!FileUtil.delete(file)) {
            throw new BufferStateException();
        }
    }

    /**
     * Mode 1 opens the file read-only and modes 2 and 3 open it read-write, which creates the file
     * if it is absent. Any other mode fails before the disk is touched. A path that cannot be
     * opened raises FileNotFoundException, reported as BufferAllocException.
     */
    public ByteBuffer openStream(
            ByteBuffer bufferObject,
            int mode)
            throws BufferAllocException, BufferStateException {
        RandomAccessFile file;
        String mode2;
        if (1 == mode) {
            mode2 = "r";
        } else if (2 == mode || 3 == mode) {
            mode2 = "rw";
        } else {
            throw new BufferStateException();
        }
        try {
            file = new RandomAccessFile(decodePath(bufferObject), mode2);
            file.getChannel();
            try {
                return fileHandles.register(file);
            } catch (ClosedHandleException se) {
                file.close();
                throw se;
            }
        } catch (FileNotFoundException e) {
            throw new BufferAllocException();
        } catch (IOException e) {
            throw new BufferStateException();
        }
    }

    /**
     * Reads one block at the given position through the file's channel, which shares the file
     * pointer that seek moves. End of file throws BufferEmptyException. A short read trims the
     * limit: maxLength 4096 with 1000 bytes left gives limit 1000. An unknown handle throws
     * BufferAccessException.
     */
    public ByteBuffer readRange(
            ByteBuffer bufferObject,
            long position,
            int maxLength,
            int mode)
            throws BufferEmptyException, BufferStateException, BufferAccessException {
        RandomAccessFile file =
                (RandomAccessFile)fileHandles.lookup(bufferObject);
        if (null != file) {
            try {
                ByteBuffer blockBuffer =
                        ByteBuffer.allocate(maxLength);
                file.seek(position);
                int numBytes = file.getChannel().read(blockBuffer);
                if (numBytes < 0) {
                    throw new BufferEmptyException();
                }
                if (numBytes < maxLength) {
                    blockBuffer.limit(numBytes);
                }
                return blockBuffer;
            } catch (IOException e) {
                throw new BufferStateException();
            }
        }
        throw new BufferAccessException();
    }

    /**
     * Writes the block's remaining bytes at the given position through the same shared file
     * pointer; an unknown handle throws BufferAccessException.
     */
    public void writeRange(
            ByteBuffer bufferObject,
            long position,
            ByteBuffer block)
            throws BufferStateException, BufferAccessException {
        RandomAccessFile file =
                (RandomAccessFile)fileHandles.lookup(bufferObject);
        if (null != file) {
            try {
                file.seek(position);
                file.getChannel().write(block);
                return;
            } catch (IOException e) {
                throw new BufferStateException();
            }
        }
        throw new BufferAccessException();
    }

    /**
     * Sets the file length to size, truncating or extending the file.
     */
    public void seekBuffer(ByteBuffer bufferObject, long size)
            throws BufferStateException, BufferAccessException {
        RandomAccessFile file =
                (RandomAccessFile)fileHandles.lookup(bufferObject);
        if (null != file) {
            try {
                file.setLength(size);
                return;
            } catch (IOException e) {
                throw new BufferStateException();
            }
        }
        throw new BufferAccessException();
    }

    /**
     * Closes the file but leaves its table entry; a later unlockBuffer sees the closed channel and
     * removes it.
     */
    public void releaseBuffer(ByteBuffer bufferObject)
            throws BufferStateException, BufferAccessException {
        RandomAccessFile file =
                (RandomAccessFile)fileHandles.lookup(bufferObject);
        if (null == file) {
            throw new BufferAccessException();
        }
        try {
            file.close();
        } catch (IOException e) {
            throw new BufferStateException();
        }
    }

    /**
     * Only checks that the handle is known; no lock is taken.
     */
    public void lockBuffer(ByteBuffer bufferObject, int mode)
            throws BufferAccessException {
        RandomAccessFile file =
                (RandomAccessFile)fileHandles.lookup(bufferObject);
        if (null == file) {
            throw new BufferAccessException();
        }
    }

    public void unlockBuffer(ByteBuffer bufferObject, int mode)
            throws BufferStateException, BufferAccessException {
        RandomAccessFile file =
                (RandomAccessFile)fileHandles.lookup(bufferObject);
        if (null == file) {
            throw new BufferAccessException();
        }
        // An open channel with mode 1 is closed and its entry dropped, and with any other mode
        // nothing happens. A closed channel, as after releaseBuffer, just has its entry dropped.
        if (file.getChannel().isOpen()) {
            if (1 == mode) {
                try {
                    file.close();
                    fileHandles.release(bufferObject);
                } catch (IOException e) {
                    throw new BufferStateException();
                }
            }
        } else {
            fileHandles.release(bufferObject);
        }
    }

}
