/*
 * Refreshes the cache view, skipping it once the view is disposed.
 */
package app.ui;

class RefreshCacheRunnable implements Runnable {
	final CacheView owner;
	RefreshCacheRunnable(CacheView view) {
		owner=view;
	}

	public void run() {
		if (!owner.isDisposed())
			owner.refreshView();
	}
}
