package app.ui;

import java.io.InputStream;

/**
 * Reads one content from a cache.
 */
public abstract class ContentStream extends InputStream {
	public abstract ContentKey getKey();
}
