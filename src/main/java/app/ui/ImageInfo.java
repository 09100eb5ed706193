package app.ui;

/**
 * What is known of an image: its size in pixels.
 */
public interface ImageInfo {

	int getWidth();

	int getHeight();
}
