package app.ui;

/**
 * A source that looks the media type of its content up.
 */
public interface LookupSource {
	String mimeTypeOf(String name) throws MetadataException;
}
