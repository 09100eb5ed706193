package app.ui;

/**
 * What a quota entry counts: file content, folder listings, or stored pieces.
 */
public enum QuotaType {
	CONTENT, LIST, PIECE
}
