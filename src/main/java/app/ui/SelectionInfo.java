package app.ui;

/**
 * Names added content after what it was called, made valid for the storage, and shows the name in
 * the progress of the task adding it (as its subtitle when several are added).
 */
public class SelectionInfo implements NameResolver {

	private final ItemTask progress;
	private final boolean multiple;

	public SelectionInfo(ItemTask progress, boolean multiple) {
		this.progress = progress;
		this.multiple = multiple;
	}

	public FileExtensionSource resolveName(String wanted) {
		String name = FileExtensionSource.normalize(wanted);
		if (progress != null) {
			if (multiple) {
				progress.setSubtitle(name);
			} else {
				progress.setTitle(name);
			}
		}
		return new FileExtensionSource(name);
	}
}
