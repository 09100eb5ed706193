package app.ui;

/**
 * Reads and converts one source image: thumbnails, its size and its EXIF orientation. dispose
 * releases what it holds of the source.
 */
public interface ImageProcessor {

	/**
	 * The image scaled down to fit maxWidth x maxHeight, upright; PNG or JPEG bytes. quality -1
	 * keeps the default; stretch scales without stripping the profiles.
	 */
	byte[] getThumbnail(int maxWidth, int maxHeight, int quality, boolean outputpng, boolean stretch) throws ImageException;

	void dispose();

	/** Whether the source is of a format the processor takes (by its name). */
	boolean isSupportedFormat();

	ImageOrientation getExifOrientation() throws ImageException;

	ImageInfo getSourceDimensions() throws ImageException;

	ImageInfo identifyBytes(byte[] buffer) throws ImageException;
}
