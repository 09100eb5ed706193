/*
 * When run, passes the stored sync state to each listener's onComplete, in array order, always
 * with false as the second argument.
 */
package app.ui;

/**
 * Tells the listeners of a finished sync run.
 */
class NotifyTask implements Runnable {

	final SyncSession session;
	private final ResponseListener[] listeners;
	private final SyncState state;

	NotifyTask(SyncSession session, ResponseListener[] listeners, SyncState state) {
		this.session = session;
		this.listeners = listeners;
		this.state = state;
	}

	@Override
	public void run() {
		for (ResponseListener listener : listeners) {
			listener.onComplete(state, false);
		}
	}
}
