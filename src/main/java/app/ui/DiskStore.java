package app.ui;

import java.io.IOException;

import org.slf4j.Logger;

/**
 * Blocks on disk by piece, within a size limit.
 */
public interface DiskStore extends RawStore {
	/**
	 * How many of the piece's 32 blocks are here.
	 */
	int sizeOf(PieceKey piece) throws IOException;

	/**
	 * As sizeOf; 32 when the whole piece is here.
	 */
	byte getState(PieceKey piece) throws IOException;

	DataBlock lookup(BlockKey key) throws IOException;

	/**
	 * Makes room, putting out the least recently used pieces, and keeps the blocks when keep.
	 */
	void reserve(PieceKey piece, PieceAssembly assembly, DataBlock[] blocks, boolean keep) throws IOException;

	/**
	 * Keeps the blocks if there is room, without putting anything out.
	 */
	void storePiece(PieceKey piece, PieceAssembly assembly, DataBlock[] blocks, boolean keep)
			throws IOException, CacheFullException;

	/**
	 * Blocks not found here are looked up in the attached store.
	 */
	void attach(DiskStore other);

	long getMaxSize();

	void setMaxSize(long maxSize);

	void setLog(Logger log);
}
