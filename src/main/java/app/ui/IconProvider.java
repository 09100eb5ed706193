package app.ui;

import org.eclipse.swt.graphics.Image;

/**
 * A loaded icon image. Whoever creates it disposes it.
 */
public class IconProvider {
	private final Icon icon;
	private final Image image;

	IconProvider(Icon icon, Image image) {
		this.icon = icon;
		this.image = image;
	}

	/**
	 * Reuses current when it shows the same icon; otherwise disposes it and loads the icon (null
	 * gives null).
	 */
	public static IconProvider obtain(IconProvider current, Icon icon) {
		if (current != null && !current.image.isDisposed() && current.icon.equals(icon)) {
			return current;
		}
		if (current != null) {
			current.dispose();
		}
		return icon == null ? null : icon.create();
	}

	public Icon getIcon() {
		return icon;
	}

	public Image getImage() {
		return image;
	}

	public void dispose() {
		if (!image.isDisposed()) {
			image.dispose();
		}
	}
}
