package app.ui;

/**
 * Content filed at the root with default visibility, queued in the order it comes.
 */
public class DefaultTransferSettings implements TransferSettings {
	public ContentOptions getOptions() {
		return new ContentOptions(FolderRef.ROOT, Visibility.DEFAULT);
	}

	public long getPriority() {
		return 1;
	}
}
