package app.ui;

/**
 * The metadata of the file could not be read.
 */
public class MetadataException extends Exception {
	public MetadataException(String message) {
		super(message);
	}
}
