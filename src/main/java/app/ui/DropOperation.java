package app.ui;

/**
 * What a drop or paste does with the items it brings.
 */
public enum DropOperation {
	COPY, MOVE, LINK
}
