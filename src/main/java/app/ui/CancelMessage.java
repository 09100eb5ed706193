package app.ui;

/**
 * Cancels what was asked for a content key on one branch.
 */
public class CancelMessage {
	private final ContentKey key;
	private final int branch;

	public CancelMessage(ContentKey key, int branch) {
		this.key = key;
		this.branch = branch;
	}

	@Override
	public String toString() {
		return "CancelMessage(" + key + ", " + branch + ")";
	}
}
