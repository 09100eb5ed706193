/*
 * Draws one image at the top-left corner of its bounds when they meet the clip; the provider is
 * made once in the constructor and released on dispose.
 */
package app.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * An image of a painted view.
 */
public class StoreLeaf extends StoreItem {

	private IconProvider icon;

	public StoreLeaf(Rectangle bounds, Icon icon) {
		super(bounds);
		this.icon = icon.create();
	}

	@Override
	public void paint(Composite parent, GC gc, Rectangle clip, boolean fromSet) {
		if (getBounds().intersects(clip)) {
			gc.drawImage(icon.getImage(), getBounds().x, getBounds().y);
		}
	}

	@Override
	public void dispose() {
		icon.dispose();
		super.dispose();
	}
}
