package app.ui;

/**
 * Tells a group handler about the item a path led to, when asked to.
 */
public class CallbackWrapper implements Target {

	private final FilePath path;
	private final Handler handler;
	private final boolean notify;

	public CallbackWrapper(FilePath path, Handler handler, boolean notify) {
		this.path = path;
		this.handler = handler;
		this.notify = notify;
	}

	@Override
	public void deliver(ChildrenRoot root) {
		if (notify && handler != null) {
			Item group = QueryDispatcher.getInstance().getStore().findItem(handler.getKey());
			if (group != null) {
				group.fireEvent(ChangeType.GENERAL, path);
			}
		}
	}

	@Override
	public boolean includes(FolderRef key) {
		return true;
	}

	public FilePath getPath() {
		return path;
	}
}
