package app.ui;

import java.io.IOException;

/**
 * Where the blocks of a located piece are read from.
 */
public interface BlobSource {
	DataBlock readBlock(PieceKey key, int bucket) throws IOException;
}
