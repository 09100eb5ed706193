package app.ui;

/**
 * Whether an upload goes ahead of the queue.
 */
public class UploadOptions {
	private final boolean prioritized;

	public UploadOptions(boolean prioritized) {
		this.prioritized = prioritized;
	}

	public boolean isPrioritized() {
		return prioritized;
	}
}
