package app.ui;

/**
 * The right of one sync task to transfer; it expires after a while so that the other tasks get
 * their turn.
 */
public class TransferSlot {
	private final long expiresAt;

	TransferSlot(long lifetime) {
		this.expiresAt = System.currentTimeMillis() + lifetime;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() >= expiresAt;
	}
}
