package app.ui;

/**
 * Hears changes of the items the sync list service watches and has it sync again.
 */
class BackupMonitor implements ActionPaneListener {
	final SyncManager owner;

	BackupMonitor(SyncManager owner) {
		this.owner = owner;
	}

	public void onEvent(Item item, ChangeType type, Object data) {
		if (type == ChangeType.GENERAL) {
			owner.scheduleSync();
		}
	}
}
