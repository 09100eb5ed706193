package app.ui;

/**
 * Receives the piece layouts a piece message is answered with.
 */
public interface PieceTarget extends Listener {

	void accept(PieceInfo info);
}
