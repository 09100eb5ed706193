package app.ui;

/**
 * What a content source reads: the size of the content and whether it is stored on the service.
 */
public interface SourceEntry {
	long getSize();

	boolean isBacked();

	/** The kind of the content, as ContentMeta numbers it. */
	default int getType() {
		return isBacked() ? 1 : 2;
	}
}
