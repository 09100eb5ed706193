package app.ui;

/**
 * Wrapper to provide an initialized thread-local variable to be used in
 * {@link AbstractSyncTask#throttleTick()} for throttling.
 */
class ThrottleCounter extends ThreadLocal {

	ThrottleCounter(AbstractSyncTask task) {
		super();
		this.owner = task;
	}

	@Override
	protected Integer initialValue() {
		return 0;
	}

	final AbstractSyncTask owner;
}
