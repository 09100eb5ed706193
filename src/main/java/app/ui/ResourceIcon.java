/*
 * Loads an icon image from a class path resource for a given display, and compares icons by path
 * alone, so two icons with equal paths count as the same icon.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An icon shipped as a class path resource, named by its path (e.g. "misc/add.png"). A missing
 * or unreadable resource gives a blank 16x16 image.
 */
public class ResourceIcon extends Icon {
	private static final Logger log = LoggerFactory.getLogger(ResourceIcon.class);

	private final String path;

	public ResourceIcon(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	@Override
	protected Image createImage(Display display) {
		// The leading "/" makes the path start at the class path root rather than at this class's
		// package; try-with-resources closes the stream on every path.
		try (InputStream in = ResourceIcon.class.getResourceAsStream("/" + path)) {
			if (in != null) {
				return new Image(display, new ImageData(in));
			}
			log.warn("missing icon resource {}", path);
		} catch (IOException | SWTException e) {
			log.warn("could not load icon {}", path, e);
		}
		return new Image(display, 16, 16);
	}

	@Override
	public boolean equals(Object other) {
		// Equality uses only the path, matching hashCode.
		return other instanceof ResourceIcon && ((ResourceIcon) other).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path;
	}
}
