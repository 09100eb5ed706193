/*
 * Navigation view that asks the HeaderItem to refresh on every section, session or data change. It
 * offers the control of the ListingView the header listens to, or null when there is none.
 */
package app.ui;

import java.util.Stack;

import org.eclipse.swt.widgets.Control;

/**
 * Shows the header again when the main window shows another page.
 */
class HeaderRefresher implements NavigationView {

	private final HeaderItem item;

	HeaderRefresher(HeaderItem item) {
		this.item = item;
	}

	public void showSection(NavSection section, Stack path) {
		item.requestRefresh();
	}

	public void onSessionChanged() {
		item.requestRefresh();
	}

	public void onDataChanged() {
		item.requestRefresh();
	}

	public Control getControl() {
		ListingView view = item.getListener();
		return view == null ? null : view.getControl();
	}
}
