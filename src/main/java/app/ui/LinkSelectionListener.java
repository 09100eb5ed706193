/*
 * Handles clicks in the header's comment link: the link text cancel stops the item owner's running
 * task, and any other link text is opened through the browser service.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LinkSelectionListener extends SelectionAdapter {
	final HeaderPanel panel;
	private final HeaderItem item;

	LinkSelectionListener(HeaderPanel panel, HeaderItem item) {
		this.panel = panel;
		this.item = item;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if ("cancel".equals(e.text)) {
			this.item.getOwner().getTaskControl().setRunning(false);
		} else {
			AppContext.getService(BrowserService.class).open(this.panel.getDisplay(), e.text);
		}

	}
}
