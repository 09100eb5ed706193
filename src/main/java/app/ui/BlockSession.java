package app.ui;

import java.io.IOException;

/**
 * Hands the answer to one block fetch of a download back to its handler.
 */
public class BlockSession {
	private final PieceHandler handler;

	public BlockSession(PieceHandler handler, ActiveDownload download) {
		this.handler = handler;
	}

	public void complete(BlockRequest request, DataBlock block) {
		handler.completeRequest(request, block);
	}

	public void fail(BlockRequest request, IOException e) {
		handler.failRequest(request, e);
	}
}
