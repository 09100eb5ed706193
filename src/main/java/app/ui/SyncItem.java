/*
 * Wraps one sync source and schedules a refresh on progress, transfer state or general change
 * events from the source or its configuration.
 */
package app.ui;

public class SyncItem extends RefreshScheduler implements ActionPaneListener {

	private SyncSource node;
	private boolean listening = false;

	public SyncItem(SyncSource node) {
		this.node = node;
		node.getListeners().add(this);
		attachListener();
	}

	private void attachListener() {
		try {
			node.getConfig().getListeners().add(this);
			listening = true;
		} catch (AccessException ex) {
		}
	}

	public void onEvent(Item sender, ChangeType x, Object arg) {
		switch (x) {
		default:
			break;
		// Falls through to the refresh, first retrying the config listener if attaching it failed
		// before.
		case GENERAL:
			if (!listening && sender == node) {
				attachListener();
			}
		case TRANSFER_PROGRESS:
		case TRANSFER_STATE:
		case BACKUP_PROGRESS_CHANGED:
			scheduleRefresh();
		}
	}

	public SyncSource getNode() {
		return node;
	}
}
