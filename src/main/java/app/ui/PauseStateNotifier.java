package app.ui;

/**
 * Consumer that marks a SyncListener2 active only while the owning SyncManager is not paused.
 */
class PauseStateNotifier implements Consumer
{
	final SyncManager owner;

	PauseStateNotifier(final SyncManager owner)
	{
		this.owner = owner;
	}

	public void applyPausedState(final SyncListener2 listener)
	{
		listener.setActive(!owner.paused);
	}

	public void accept(final Object o)
	{
		this.applyPausedState((SyncListener2)o);
	}
}
