package app.ui;

/**
 * The record of an entry shared with the current user for reading: its title and how it is shared.
 */
public class ReaderEntry extends LoadRequest {

	public ReaderEntry() {
	}

	public SharingInfo getSharingInfo() {
		return new SharingInfo("1".equals(get("public")) ? FolderSharing.PUBLIC : FolderSharing.SHARED);
	}

	/** The entry's descriptive data; its title is its name. */
	public ReaderEntry getMetadata() {
		return this;
	}

	public String getTitle() {
		return get("title") != null ? get("title") : getNameString();
	}

	@Override
	public short getType() {
		return 27;
	}
}
