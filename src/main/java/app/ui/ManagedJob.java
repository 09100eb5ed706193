package app.ui;

/**
 * A job run for a wizard: the errors it meets go to the wizard's callback, and it is told when it
 * is closed.
 */
abstract class ManagedJob {

	protected final WizardCallback callback;

	protected ManagedJob(WizardCallback callback) {
		this.callback = callback;
	}

	/**
	 * The job is closed.
	 */
	public void onClose() {
		// default: do nothing
	}
}
