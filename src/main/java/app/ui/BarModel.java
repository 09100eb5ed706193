package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the bar of a window (VisibilityPanel) is shown; its views refresh when that changes.
 */
public class BarModel {

	private final List<ListingView> views = new CopyOnWriteArrayList<ListingView>();
	private volatile boolean visible;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		for (ListingView view : views) {
			if (!view.isDisposed()) {
				view.refreshView();
			}
		}
	}

	public void addListener(ListingView view) {
		views.add(view);
	}
}
