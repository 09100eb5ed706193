package app.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The icon the desktop shows for files with an extension, 32 pixels; a blank one when the desktop
 * has none.
 */
public class ExtensionIcon extends Icon {

	private final String extension;

	public ExtensionIcon(String extension) {
		this.extension = extension == null ? "" : extension;
	}

	protected int getSize() {
		return 32;
	}

	@Override
	protected Image createImage(Display display) {
		Image image = AppContext.getService(BrowserService.class).getProgramImage(display, extension, getSize());
		return image != null ? image : new Image(display, getSize(), getSize());
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && ((ExtensionIcon) o).extension.equals(extension);
	}

	@Override
	public int hashCode() {
		return extension.hashCode() + getSize();
	}
}
