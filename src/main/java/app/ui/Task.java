package app.ui;

/**
 * One item to copy or link into a folder: what it is, what is there already under its name, and
 * whether that may be replaced.
 */
public class Task {

	private final FolderRef source;
	private final long sourceTime;
	private final long sourceSize;
	private final Object target;
	private final long targetTime;
	private final long targetSize;
	private final boolean writable;

	public Task(FileExtensionSource handle, FolderRef source, long sourceTime, long sourceSize, Object target,
			long targetTime, long targetSize, boolean writable) {
		this.source = source;
		this.sourceTime = sourceTime;
		this.sourceSize = sourceSize;
		this.target = target;
		this.targetTime = targetTime;
		this.targetSize = targetSize;
		this.writable = writable;
	}

	public FolderRef getSource() {
		return source;
	}

	public Object getTarget() {
		return target;
	}

	public boolean isWritable() {
		return writable;
	}

	/** The same content is there already: same size and time. */
	public boolean isUpToDate() {
		return sourceSize == targetSize && sourceTime == targetTime;
	}

	/** What is there is newer than what would replace it. */
	public boolean isConflict() {
		return !isUpToDate() && targetTime > sourceTime;
	}
}
