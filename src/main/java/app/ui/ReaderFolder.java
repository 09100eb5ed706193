/*
 * Presents a folder shared for reading as a destination with fixed reader access. Title, child
 * keys and sharing info are read from its ReaderEntry, and the two create methods build and
 * execute download jobs for a single file or a remote folder, returning the running job.
 */
package app.ui;

public class ReaderFolder extends Destination {

	public ReaderFolder(Asn1Reader join) {
		super(join);
	}

	public ReaderEntry getEntry() {
		return (ReaderEntry) super.getEntryItem();
	}

	/** Who reads the folder. */
	public ReaderInfo getInfo() {
		return new ReaderInfo(this);
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public void onEvent(TreeNode item, EventKind type, FolderRef parent, String name) {
		// No tree events are expected here; with assertions enabled any call fails, otherwise it
		// does nothing.
		assert false;
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public boolean canContain(FolderRef file) {
        return false;
    }

	public SharingInfo getSharingInfo() {
		return getEntry().getSharingInfo();
	}

	@Override
	public boolean isFolder() {
		return true;
	}

	@Override
	public String getDisplayName(boolean collapsed) {
		return getEntry().getMetadata().getTitle();
	}

	/**
	 * Access is always READER; the sharing info is not consulted here.
	 */
	@Override
	public AccessLevel getAccess() {
		return AccessLevel.READER;
	}

	@Override
	public boolean isSharedItem() {
		return false;
	}

	@Override
	public BrowseLocation getItemType() {
		return BrowseLocation.CLOUDBOX_HOME;
	}

	@Override
	public byte getTypeCode() {
		return 7;
	}

	@Override
	public FolderRef[] getChildKeys() {
		return getEntry().getChildKeys();
	}

	public SyncJob createFileDownload(FolderRef key, ReadKey readKey) {
		FileDownload work = new FileDownload(getEntry(), key, readKey);
		work.execute();
		return work;
	}

	public SyncJob createDownload(FolderRef remoteFolder) {
		Download work = new Download(getEntry(), remoteFolder);
		work.execute();
		return work;
	}

	@Override
	public LoadRequest getEntryItem() {
		return getEntry();
	}

	@Override
	public NodeName getPermissions() {
		return getSharingInfo();
	}
}
