package app.ui;

/**
 * Options of the sync service: the owner whose backup folders this client runs.
 */
public class SyncOptions {
	private final FolderRef ownerFilter;

	public SyncOptions(FolderRef ownerFilter) {
		this.ownerFilter = ownerFilter;
	}

	public FolderRef getOwnerFilter() {
		return ownerFilter;
	}
}
