/*
 * Refreshes the target view's items, casting it to OverviewPanel, when run.
 */
package app.ui;

class OverviewRefreshTask implements Runnable {

	final SyncOverview owner;
	private final ListingView target;

	OverviewRefreshTask(final SyncOverview owner, final ListingView target) {
		this.owner = owner;
		this.target = target;

	}

	public void run() {
		((OverviewPanel) target).refreshItems();

	}

}
