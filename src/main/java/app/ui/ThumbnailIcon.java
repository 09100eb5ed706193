/*
 * Decodes stored image bytes into an SWT image, shrinking it to fit a square when a size is set;
 * icons are equal when their bytes and size are.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * A stored thumbnail image, scaled to fit a square of the given size (0 keeps its own size).
 */
public class ThumbnailIcon extends Icon {

	private final byte[] data;
	private final int size;

	public ThumbnailIcon(byte[] data) {
		this(data, 0);
	}

	public ThumbnailIcon(byte[] data, int size) {
		this.data = data;
		this.size = size;
	}

	@Override
	protected Image createImage(Display display) {
		try {
			ImageData image = new ImageData(new ByteArrayInputStream(data));
			// Only larger images shrink, keeping their aspect: 400x200 at size 100 gives scale
			// 0.25 and so 100x50, each side kept at least 1.
			if (size > 0 && (image.width > size || image.height > size)) {
				double scale = (double) size / Math.max(image.width, image.height);
				image = image.scaledTo(Math.max(1, (int) (image.width * scale)), Math.max(1, (int) (image.height * scale)));
			}
			return new Image(display, image);
		} catch (SWTException e) {
			// Bytes SWT cannot decode give a blank image of the square's size, or 1x1 when the
			// size is 0.
			return new Image(display, Math.max(size, 1), Math.max(size, 1));
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ThumbnailIcon && ((ThumbnailIcon) o).size == size && Arrays.equals(((ThumbnailIcon) o).data, data);
	}

	@Override
	public int hashCode() {
		// Matches equals, which compares the array contents rather than the reference.
		return Arrays.hashCode(data) + size;
	}
}
