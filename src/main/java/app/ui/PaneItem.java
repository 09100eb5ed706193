package app.ui;

/**
 * One accessor in the change-rights dialog: whether it may write, and whether its copies of the
 * folder sync by themselves.
 */
public abstract class PaneItem {

	private final FolderRef ref;
	private final String name;
	private boolean writable;
	private boolean autoSync;

	protected PaneItem(FolderRef ref, String name, boolean writable, boolean autoSync) {
		this.ref = ref;
		this.name = name;
		this.writable = writable;
		this.autoSync = autoSync;
	}

	public FolderRef getRef() {
		return ref;
	}

	public String getName() {
		return name;
	}

	public boolean canWrite() {
		return writable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public boolean isAutoSync() {
		return autoSync;
	}

	public void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}
}
