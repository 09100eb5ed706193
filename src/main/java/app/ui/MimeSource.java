package app.ui;

/**
 * Tells the media type of content by its name.
 */
public interface MimeSource {
	String getMimeType(String name);
}
