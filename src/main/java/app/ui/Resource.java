package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Content to be brought into the cache: a local file or a stream read once.
 */
public class Resource {
	private final File file;
	private final InputStream stream;

	public Resource(File file) {
		this.file = file;
		this.stream = null;
	}

	public Resource(InputStream stream) {
		this.file = null;
		this.stream = stream;
	}

	public InputStream openStream() throws IOException {
		return file != null ? new FileInputStream(file) : stream;
	}

	@Override
	public String toString() {
		return file != null ? file.getPath() : "stream";
	}
}
