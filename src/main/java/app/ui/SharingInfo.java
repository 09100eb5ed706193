package app.ui;

/**
 * How an entry shared with the current user is shared, as a label.
 */
public class SharingInfo extends NodeName {

	private final FolderSharing sharing;

	public SharingInfo(FolderSharing sharing) {
		super(sharing.name().toLowerCase(java.util.Locale.ROOT));
		this.sharing = sharing;
	}

	public FolderSharing getSharing() {
		return sharing;
	}
}
