package app.ui;

/**
 * Refreshes a view on the UI thread, unless it is disposed by then.
 */
class RefreshViewTask implements Runnable {

	private final ListingView view;

	RefreshViewTask(ListingView view) {
		this.view = view;
	}

	public void run() {
		if (!view.isDisposed()) {
			view.refreshView();
		}
	}
}
