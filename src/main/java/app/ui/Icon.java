package app.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Describes an image (a resource, a thumbnail, a file type, ...) without holding it. create()
 * loads it on the current display into an IconProvider, which the caller disposes.
 */
public abstract class Icon {

	protected abstract Image createImage(Display display);

	public IconProvider create() {
		Display display = Display.getCurrent();
		return new IconProvider(this, createImage(display != null ? display : Display.getDefault()));
	}
}
