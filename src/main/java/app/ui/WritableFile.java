package app.ui;

/**
 * A file of the virtual drive as the back end finds it at a path: a temp file still being written,
 * or a stored file (CloudFileContent).
 */
public interface WritableFile {

	boolean isReadOnly();
}
