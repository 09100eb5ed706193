package app.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * An empty square icon of the given size, shown where no image can be had.
 */
public class DefaultIcon extends Icon {

	private final int size;

	public DefaultIcon(int size) {
		this.size = size;
	}

	@Override
	protected Image createImage(Display display) {
		return new Image(display, size, size);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DefaultIcon && ((DefaultIcon) o).size == size;
	}

	@Override
	public int hashCode() {
		return size;
	}
}
