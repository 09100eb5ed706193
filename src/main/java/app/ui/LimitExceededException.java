package app.ui;

/**
 * A request went over a limit of the service (too many requests or invites, say).
 */
public class LimitExceededException extends InvalidArgumentException {
	public LimitExceededException(String message) {
		super(message);
	}

	private boolean ignored;

	/** Marks the failure as handled, so it is not reported on its own. */
	public void ignore() {
		ignored = true;
	}

	public boolean isIgnored() {
		return ignored;
	}
}
