package app.ui;

/**
 * The content a downloader reads blocks of: its layout once known, and the piece downloads.
 */
public interface PieceState {
	PieceInfo getInfo();

	/**
	 * Finds the layout, then runs the task; pieceSlot is the piece first wanted.
	 */
	void requestPiece(Runnable task, int pieceSlot);

	/**
	 * Locates the piece on the servers and tells the listener.
	 */
	void open(TransferListener listener, PieceKey key);
}
