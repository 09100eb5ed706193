package app.ui;

import java.io.File;

/**
 * Upload of a local file under a path or name of its own: the last element of the path names the
 * remote file, e.g. a conflict copy's name.
 */
public class PathKey extends ProgressKey {
	private final String path;

	public PathKey(File file, String path) {
		super(file);
		this.path = path;
	}

	@Override
	public String getName() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public String getPath() {
		return path;
	}
}
