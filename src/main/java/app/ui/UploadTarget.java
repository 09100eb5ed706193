package app.ui;

import java.io.IOException;

/**
 * Takes the pieces of a transfer: each call hands over one piece of 32 blocks for the content keys
 * in blobs (filled in once the transfer knows them).
 */
public interface UploadTarget {
	void store(Progress progress, ContentKey[] blobs, PieceKey key, PieceAssembly assembly, DataBlock[] blocks,
			long seq) throws IOException, AppException;

	default void setContext(TransferContext context) {
	}
}
