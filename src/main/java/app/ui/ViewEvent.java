/*
 * Carries the opened file's reference and its flags, both fixed at construction.
 */
package app.ui;

/**
 * A file was opened for viewing.
 */
public class ViewEvent {
	private final FileRef locator;
	private final int flags;

	public ViewEvent(FileRef locator, int flags) {
		this.locator = locator;
		this.flags = flags;
	}

	public FileRef getLocator() {
		return locator;
	}

	public int getFlags() {
		return flags;
	}
}
