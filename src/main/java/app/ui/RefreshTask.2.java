package app.ui;

class RefreshTask implements Runnable {

	final SyncOverview owner;
	private final ListingView target;

	RefreshTask(final SyncOverview owner, final ListingView target) {
		this.owner = owner;
		this.target = target;

	}

	/**
	 * The cast holds because SyncOverview creates this task only for an OverviewPanel.
	 */
	public void run() {
		((OverviewPanel) target).refreshItems();

	}

}
