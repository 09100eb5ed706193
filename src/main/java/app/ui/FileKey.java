package app.ui;

import java.io.File;

/**
 * Upload of a local file under its own name.
 */
public class FileKey extends ProgressKey {

	public FileKey(File file) {
		super(file);
	}

	@Override
	public String getName() {
		return FileExtensionSource.normalize(getFile().getName());
	}
}
