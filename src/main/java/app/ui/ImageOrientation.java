package app.ui;

/**
 * How a stored image must be turned to stand upright: the EXIF orientation values 1 to 8.
 */
public enum ImageOrientation {
	DEFAULT, FLIP_HORIZONTAL, ROTATE_180, FLIP_VERTICAL, TRANSPOSE, ROTATE_90, TRANSVERSE, ROTATE_270;

	/** The orientation of an EXIF value; values outside 1 to 8 count as DEFAULT. */
	public static ImageOrientation fromExifValue(int value) {
		return value >= 1 && value <= values().length ? values()[value - 1] : DEFAULT;
	}
}
