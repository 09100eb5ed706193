package app.ui;

import java.io.IOException;

/**
 * Blocks kept on this machine, and the piece downloads that fill them.
 */
public interface BlockStore {
	DataBlock find(BlockKey key) throws IOException;

	void put(BlockKey key, DataBlock block) throws IOException;

	ActiveDownload get(PieceKey key);

	void attach(ActiveDownload download);

	void detach(ActiveDownload download) throws IOException;
}
