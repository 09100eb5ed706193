package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Draws the selected row of the tree in the shaded colour, and the row under the pointer in the
 * base colour, instead of the system's selection.
 */
class ItemEraseListener implements Listener {

	final NavigationPanel panel;
	private final Color shadedColor;
	private final Color baseColor;

	ItemEraseListener(NavigationPanel panel, Color shadedColor, Color baseColor) {
		this.panel = panel;
		this.shadedColor = shadedColor;
		this.baseColor = baseColor;
	}

	public void handleEvent(Event event) {
		if ((event.detail & SWT.SELECTED) == 0 && (event.detail & SWT.HOT) == 0) {
			return;
		}
		GC gc = event.gc;
		Color background = gc.getBackground();
		gc.setBackground((event.detail & SWT.SELECTED) != 0 ? shadedColor : baseColor);
		gc.fillRectangle(0, event.y, panel.tree.getTree().getClientArea().width, event.height);
		gc.setBackground(background);
		event.detail &= ~(SWT.SELECTED | SWT.HOT | SWT.BACKGROUND);
	}
}
