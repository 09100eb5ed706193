/*
 * Deferred task that subscribes the SyncManager to the session's and workspace's listener lists,
 * then removes broken backup items and queues a sync.
 */
package app.ui;

class SyncCleanupTask implements Runnable
{
	final SyncManager owner;

	private final UserSession session;

	private final DefaultFolder workspace;

	SyncCleanupTask(final SyncManager owner, final UserSession session, final DefaultFolder workspace)
	{
		this.owner = owner;
		this.session = session;
		this.workspace = workspace;
	}

	public void run()
	{
		session.getListeners().add(this.owner);
		workspace.getListeners().add(this.owner);
		this.owner.cleanupBrokenItems();
		this.owner.scheduleSync();
	}
}
