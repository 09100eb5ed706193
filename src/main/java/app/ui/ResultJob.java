package app.ui;

/**
 * A job that made an item: the key of what it made.
 */
public interface ResultJob {
	FolderRef getResultId();
}
