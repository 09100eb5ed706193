package app.ui;

/**
 * Why an item at a path could not be reached, for whoever may step in.
 */
public class FailureInfo {

	private final Failure reason;
	private final FilePath path;

	public FailureInfo(Failure reason, FilePath path) {
		this.reason = reason;
		this.path = path;
	}

	public Failure getReason() {
		return reason;
	}

	public FilePath getPath() {
		return path;
	}

	/** The item is gone for sure, so the fallback is taken whatever the settings say. */
	public boolean isForced() {
		return reason instanceof DeletedFailure;
	}
}
