package app.ui;

/**
 * The user joined a group by a link of the given type.
 */
public class GroupEvent {

	private final FolderRef group;
	private final byte linkType;

	public GroupEvent(FolderRef group, byte linkType) {
		this.group = group;
		this.linkType = linkType;
	}

	public FolderRef getGroup() {
		return group;
	}

	public byte getLinkType() {
		return linkType;
	}
}
