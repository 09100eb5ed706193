package app.ui;

import java.io.IOException;

/**
 * Takes the answers to block fetches.
 */
public interface PieceHandler {
	void completeRequest(BlockRequest req, DataBlock block);

	void failRequest(BlockRequest req, IOException ex);
}
