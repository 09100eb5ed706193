package app.ui;

/**
 * A file request named the root index object (an empty path buffer), which is no file.
 */
public class FileSystemNodeBase extends BufferStateException {
	private final Object source;

	public FileSystemNodeBase(Object source) {
		this.source = source;
	}

	@Override
	public String getMessage() {
		return "no file path in request to " + source;
	}
}
