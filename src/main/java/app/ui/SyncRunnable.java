/*
 * Timer task that runs a cached sync pass, performSync(false), on its SyncManager.
 */
package app.ui;

class SyncRunnable implements Runnable
{
	final SyncManager owner;

	SyncRunnable(final SyncManager owner)
	{
		this.owner = owner;
	}

	public void run() 
	{
		owner.performSync(false);
	}
}
