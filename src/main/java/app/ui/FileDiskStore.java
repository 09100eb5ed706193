/*
 * Keeps blocks as files at root/pieceKey/slot and keeps a running byte count in size, so it can
 * stay under maxSize by deleting whole piece folders, least recently used first. find reads a
 * block and touches its piece folder so that eviction sees the piece as recently used; a miss
 * falls through to the attached store, if any. Pieces with a download registered through
 * attach(ActiveDownload) are skipped when room is made. The public methods that touch size,
 * downloads or the folders are synchronized on the store.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Keeps each piece in a folder named by its key under dir/name, one file per block (empty for a
 * zero block). Pieces last used longest ago go first when room is needed.
 */
public class FileDiskStore implements DiskStore {
	protected Logger log;
	protected final File root;
	private long maxSize;
	private long size;
	private DiskStore attached;
	private final Map<PieceKey, ActiveDownload> downloads = new HashMap<PieceKey, ActiveDownload>();

	/**
	 * size starts from the bytes of the block files already under root, so blocks found on disk
	 * count against maxSize from the start.
	 */
	public FileDiskStore(Logger log, File dir, String name, long maxSize) {
		this.log = log;
		this.root = new File(dir, name);
		this.maxSize = maxSize;
		root.mkdirs();
		for (File piece : pieces()) {
			size += sizeOf(piece);
		}
	}

	/**
	 * listFiles gives null when root cannot be listed; an empty array lets every caller loop
	 * without a null check.
	 */
	private File[] pieces() {
		File[] files = root.listFiles(File::isDirectory);
		return files == null ? new File[0] : files;
	}

	private static long sizeOf(File piece) {
		long total = 0;
		File[] blocks = piece.listFiles();
		if (blocks != null) {
			for (File block : blocks) total += block.length();
		}
		return total;
	}

	/**
	 * The slot byte becomes the file name in decimal, e.g. piece "abc" slot 3 maps to root/abc/3.
	 */
	private File fileOf(BlockKey key) {
		return new File(new File(root, key.getPiece().toString()), Byte.toString(key.getSlot()));
	}

	public synchronized DataBlock find(BlockKey key) throws IOException {
		File file = fileOf(key);
		if (file.isFile()) {
			// Touching the piece folder moves it to the back of makeRoom's eviction order.
			file.getParentFile().setLastModified(Clock.milliTime());
			byte[] data = Files.readAllBytes(file.toPath());
			// An empty file stands for the zero block, which put writes as no bytes.
			return data.length == 0 ? DataBlock.ZERO : new DataBlock(data);
		}
		// Blocks missing here are looked up in the attached store; with none attached the result
		// is null.
		return attached == null ? null : attached.lookup(key);
	}

	public DataBlock lookup(BlockKey key) throws IOException {
		return find(key);
	}

	public synchronized void put(BlockKey key, DataBlock block) throws IOException {
		// A zero block is written as an empty file and so asks for no room.
		byte[] data = block.equals(DataBlock.ZERO) ? new byte[0] : block.getRawData();
		makeRoom(data.length);
		write(key, data);
	}

	private void write(BlockKey key, byte[] data) throws IOException {
		File file = fileOf(key);
		file.getParentFile().mkdirs();
		// The old length is taken off first, so an overwrite counts only the difference; replacing
		// 100 bytes with 60 lowers size by 40.
		size -= file.length();
		Files.write(file.toPath(), data);
		size += data.length;
	}

	private static long need(DataBlock[] blocks) {
		long need = 0;
		for (DataBlock block : blocks) {
			if (!block.equals(DataBlock.ZERO)) need += block.getRawData().length;
		}
		return need;
	}

	public synchronized void reserve(PieceKey piece, PieceAssembly assembly, DataBlock[] blocks, boolean keep)
			throws IOException {
		// Unlike storePiece, this evicts to make room before writing.
		makeRoom(need(blocks));
		if (keep) writePiece(piece, blocks);
	}

	public synchronized void storePiece(PieceKey piece, PieceAssembly assembly, DataBlock[] blocks, boolean keep)
			throws IOException, CacheFullException {
		long need = need(blocks);
		// No eviction here: when size plus need exceeds maxSize the piece is refused with
		// CacheFullException.
		if (!hasRoom(need)) {
			throw new CacheFullException("no room for " + need + " bytes of piece " + piece + " in " + root);
		}
		if (keep) writePiece(piece, blocks);
	}

	protected boolean hasRoom(long need) {
		return size + need <= maxSize;
	}

	private void writePiece(PieceKey piece, DataBlock[] blocks) throws IOException {
		// The array index is the slot, so block i is stored as file i of the piece folder.
		for (byte b = 0; b < blocks.length; b++) {
			write(new BlockKey(piece, b), blocks[b].equals(DataBlock.ZERO) ? new byte[0] : blocks[b].getRawData());
		}
	}

	/**
	 * Puts out whole pieces, oldest use first, skipping pieces being downloaded.
	 */
	private void makeRoom(long need) {
		if (size + need <= maxSize) return;
		File[] pieces = pieces();
		// Oldest lastModified first, which find keeps current on each read.
		Arrays.sort(pieces, Comparator.comparingLong(File::lastModified));
		for (File piece : pieces) {
			// If every piece not being downloaded has been deleted and room is still short, the
			// loop just ends and the caller's write goes ahead.
			if (size + need <= maxSize) break;
			if (isDownloading(piece.getName())) continue;
			size -= sizeOf(piece);
			FileUtil.delete(piece);
			if (log != null) log.info("Put out piece " + piece.getName());
		}
	}

	/**
	 * Folders are named by PieceKey.toString, so the match is by that string.
	 */
	private boolean isDownloading(String name) {
		for (PieceKey key : downloads.keySet()) {
			if (key.toString().equals(name)) return true;
		}
		return false;
	}

	/**
	 * Counts the block files of the piece, not their bytes; 0 when it has no folder.
	 */
	public synchronized int sizeOf(PieceKey piece) throws IOException {
		String[] blocks = new File(root, piece.toString()).list();
		return blocks == null ? 0 : blocks.length;
	}

	public byte getState(PieceKey piece) throws IOException {
		return (byte) sizeOf(piece);
	}

	public synchronized ActiveDownload get(PieceKey key) {
		return downloads.get(key);
	}

	public synchronized void attach(ActiveDownload download) {
		downloads.put(download.getKey(), download);
	}

	public synchronized void detach(ActiveDownload download) throws IOException {
		downloads.remove(download.getKey());
	}

	public synchronized void attach(DiskStore other) {
		attached = other;
	}

	public synchronized long getMaxSize() {
		return maxSize;
	}

	/**
	 * Lowering the limit evicts at once until size fits.
	 */
	public synchronized void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
		makeRoom(0);
	}

	public synchronized long getSize() {
		return size;
	}

	/**
	 * Deletes every piece folder, including those with a download attached.
	 */
	public synchronized void clear() {
		for (File piece : pieces()) {
			FileUtil.delete(piece);
		}
		size = 0;
	}

	public void close() {
	}

	public void setLog(Logger log) {
		this.log = log;
	}
}
