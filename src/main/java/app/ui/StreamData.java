package app.ui;

import java.io.InputStream;

/**
 * Content handed to a cache as a stream.
 */
public class StreamData {
	private final InputStream stream;

	public StreamData(InputStream stream) {
		this.stream = stream;
	}

	public InputStream getStream() {
		return stream;
	}
}
