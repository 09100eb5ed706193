/*
 * Maps info hashes to the paths of complete local files. The map is loaded from files.properties
 * when the cache is built and written back on every store. load serves a block straight from the
 * mapped file and, when it cannot, falls back to the base store.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

/**
 * Complete local files whose content is known by info hash; their blocks are read from the file
 * itself. The list is kept in dir/files.properties.
 */
public class FileCache extends FileStore {
	private final File list;
	private final Properties files = new Properties();

	public FileCache(File dir, DiskStore disk, FileStore base) {
		super(disk, null);
		this.base = base;
		this.list = new File(dir, "files.properties");
		if (list.isFile()) {
			try (InputStream in = new FileInputStream(list)) {
				files.load(in);
			} catch (IOException e) {
				// A list that cannot be read leaves the map empty, so all blocks come from the
				// base store.
				BaseCache.log.warn("Could not read " + list, e);
			}
		}
	}

	private final FileStore base;

	public synchronized void store(InfoHash key, File file, FileRef hash) {
		files.setProperty(key.toString(), file.getAbsolutePath());
		// Written at once, so the mapping outlives a restart; a failed write is only logged.
		save();
	}

	private void save() {
		try (OutputStream out = new FileOutputStream(list)) {
			files.store(out, null);
		} catch (IOException e) {
			BaseCache.log.warn("Could not write " + list, e);
		}
	}

	private synchronized File fileOf(InfoHash key) {
		String path = files.getProperty(key.toString());
		return path == null ? null : new File(path);
	}

	public boolean isComplete(InfoHash key) {
		File file = fileOf(key);
		// A mapped file that is gone from disk counts as incomplete.
		return file != null && file.isFile();
	}

	/**
	 * The path of the complete file kept for the content.
	 */
	public String read(InfoHash key, String path) throws CacheException {
		if (!isComplete(key)) throw new CacheException();
		return fileOf(key).getPath();
	}

	@Override
	public PendingResult load(CacheItem item, int blockIndex, LoadPriority priority) {
		File file = fileOf(item.getKey().getInfoHash());
		if (file != null && file.isFile()) {
			try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
				// Blocks are 131072 bytes, so block 3 starts at byte 393216.
				byte[] data = new byte[131072];
				// Multiplied as a long: block 20000 starts at byte 2621440000, past the int range.
				in.seek(blockIndex * 131072L);
				int n = 0;
				// Reads until the block is full or the file ends; a short last block keeps zeros
				// after its data.
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) break;
					n += r;
				}
				BlockRequest done = new BlockRequest(priority);
				done.setBlock(new DataBlock(data), true);
				return done;
			} catch (IOException e) {
				BaseCache.log.warn("Could not read " + file, e);
			}
		}
		// Reached when the hash is unmapped, the file is gone or reading failed.
		return base.load(item, blockIndex, priority);
	}

	public void close() {
	}
}
