/*
 * Draws a fixed text at the top-left corner of its bounds, with a transparent background, and only
 * when those bounds meet the clip being repainted.
 */
package app.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A text of a painted view.
 */
public class StoreEntry extends StoreItem {

	private final String text;

	public StoreEntry(Rectangle bounds, String text) {
		super(bounds);
		this.text = text;
	}

	@Override
	public void paint(Composite parent, GC gc, Rectangle clip, boolean fromSet) {
		if (getBounds().intersects(clip)) {
			gc.drawString(text, getBounds().x, getBounds().y, true);
		}
	}
}
