/*
 * Paints one file node as its icon with its display name below, and skips cells outside the clip;
 * the icon provider is kept between paints and released on dispose.
 */
package app.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * The cell of one item in a painted view: its icon and name.
 */
public class StoreGroup extends StoreItem {

	private final FileNodeBase node;
	private IconProvider icon;

	public StoreGroup(Rectangle bounds, FileNodeBase node) {
		super(bounds);
		this.node = node;
	}

	public FileNodeBase getFileNode() {
		return node;
	}

	/** Whether the point lies in the cell. */
	public boolean isInside(int x, int y) {
		return containsPoint(x, y);
	}

	@Override
	public void paint(Composite parent, GC gc, Rectangle clip, boolean fromSet) {
		if (!getBounds().intersects(clip)) {
			return;
		}
		// The previous provider goes in with the node's current icon; the result is kept for the
		// next paint and for dispose.
		icon = IconProvider.obtain(icon, node.getIcon());
		gc.drawImage(icon.getImage(), getBounds().x, getBounds().y);
		String name = node.getNode().getDisplayName(false);
		// The name sits two pixels below the icon's height; a null name draws as empty text.
		gc.drawString(name == null ? "" : name, getBounds().x, getBounds().y + icon.getImage().getBounds().height + 2, true);
	}

	@Override
	public void dispose() {
		if (icon != null) {
			icon.dispose();
		}
		super.dispose();
	}
}
