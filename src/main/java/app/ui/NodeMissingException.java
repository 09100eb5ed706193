package app.ui;

/**
 * The item at a path is missing; the nearest existing item and the failure are kept.
 */
public class NodeMissingException extends RuntimeException {
	private final FileNode node;
	private final Failure reason;

	public NodeMissingException(String message, FileNode node, Failure reason) {
		super(message, reason);
		this.node = node;
		this.reason = reason;
	}

	/** The nearest item on the path that exists, or null. */
	public FileNode getNode() {
		return node;
	}

	public Failure getReason() {
		return reason;
	}

	public boolean isFatal() {
		return reason != null && reason.isFatal();
	}

	public boolean isRecoverable() {
		return !isFatal();
	}
}
