package app.ui;

/**
 * A group as sharing and joining name it: by its key.
 */
public interface Handler {

	FolderRef getKey();
}
