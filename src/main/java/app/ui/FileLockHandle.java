/*
 * Takes an exclusive operating-system lock on the "lock" file in dir, creating both when absent,
 * and fails with LookupException when another holder has it; release unlocks, closes the channel
 * and deletes the file.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.StandardOpenOption;

/**
 * Exclusive lock on a store directory, held through its "lock" file while the store is open.
 */
public class FileLockHandle {
	private final File file;
	private final FileChannel channel;
	private final FileLock lock;

	public FileLockHandle(File dir) {
		dir.mkdirs();
		file = new File(dir, "lock");
		FileLock acquired = null;
		try {
			channel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
			try {
				// tryLock returns null when another process holds the lock, and throws
				// OverlappingFileLockException when this JVM already holds it; both lead to "Store
				// is in use".
				acquired = channel.tryLock();
			} catch (OverlappingFileLockException e) {
				// held by another store of this program
			} catch (IOException e) {
				channel.close();
				throw e;
			}
			if (acquired == null) {
				channel.close();
				throw new LookupException("Store is in use: " + dir, file);
			}
		} catch (IOException x) {
			throw new LookupException("Could not lock " + dir, x, file);
		}
		lock = acquired;
	}

	public void release() {
		try {
			lock.release();
			channel.close();
		} catch (IOException x) {
			throw new LookupException("Could not unlock", x, file);
		}
		// The file is deleted only after the lock is released and the channel closed.
		file.delete();
	}
}
