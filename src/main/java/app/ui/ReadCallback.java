package app.ui;

/**
 * Reads a range of content from elsewhere into a buffer; returns the number of bytes read.
 */
public interface ReadCallback {
	int readAt(long offset, byte[] buffer, int off, int len);
}
