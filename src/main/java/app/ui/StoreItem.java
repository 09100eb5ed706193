package app.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Something a painted view draws in its area, and finds again under the pointer.
 */
public abstract class StoreItem {

	private final Rectangle bounds;
	private boolean disposed;

	protected StoreItem(Rectangle bounds) {
		this.bounds = bounds;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	/** Draws the item where it intersects the clip; fromSet when the whole set is drawn. */
	public abstract void paint(Composite parent, GC gc, Rectangle clip, boolean fromSet);

	public boolean containsPoint(int x, int y) {
		return bounds.contains(x, y);
	}

	public boolean isAt(int x, int y) {
		return containsPoint(x, y);
	}

	public void dispose() {
		disposed = true;
	}

	public boolean isDisposed() {
		return disposed;
	}
}
