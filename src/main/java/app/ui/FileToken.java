package app.ui;

/**
 * A version of a file's content that a new upload replaces.
 */
public interface FileToken {
	int getVersion();
}
