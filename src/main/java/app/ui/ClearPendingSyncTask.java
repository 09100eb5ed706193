/*
 * Timer task that fires a forwarding event to the SyncManager's listeners, then clears refreshTask
 * so a later pass can schedule another.
 */
package app.ui;

class ClearPendingSyncTask implements Runnable
{
	final SyncManager owner;

	ClearPendingSyncTask(final SyncManager owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.eventDispatcher.fire(new ForwardingListener(this));
		owner.refreshTask = null;
	}
}
