/*
 * Removes a section's feed listener from the application feed when the section's tree item is
 * disposed, so the feed stops notifying a node that no longer exists.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class UnregisterDisposeListener implements DisposeListener {
	final SectionNode node;
	private final FeedListener listener;

	UnregisterDisposeListener(SectionNode node, FeedListener listener) {
		this.node = node;
		this.listener = listener;
	}

	public void widgetDisposed(DisposeEvent e) {
		AppContext.getInstance().getFeed().removeListener(this.listener);
	}
}
