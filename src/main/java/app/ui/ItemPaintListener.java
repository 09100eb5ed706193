/*
 * Paints the pending count in brackets just right of the News section row's label, vertically
 * centred in the row; other rows, and a count of zero, get nothing drawn.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Writes the number of pending news at the right of the News section.
 */
class ItemPaintListener implements Listener {

	final NavigationPanel panel;

	ItemPaintListener(NavigationPanel panel) {
		this.panel = panel;
	}

	public void handleEvent(Event event) {
		TreeItem item = (TreeItem) event.item;
		if (!(item.getData() instanceof SectionNode) || ((SectionNode) item.getData()).getSection() != NavSection.NEWS) {
			return;
		}
		int count = panel.getPendingCount();
		if (count > 0) {
			String text = "(" + count + ")";
			int x = item.getBounds().x + item.getBounds().width + 4;
			// Centres the text by adding half of the row height left over after the text's own
			// height.
			int y = event.y + (event.height - event.gc.stringExtent(text).y) / 2;
			event.gc.drawString(text, x, y, true);
		}
	}
}
