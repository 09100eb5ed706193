package app.ui;

/**
 * The user joined a group by a link of the given type.
 */
public class GroupEvent {

	private final FolderRef group;

	public GroupEvent(FolderRef group, byte linkType) {
		this.group = group;
	}

	public FolderRef getGroup() {
		return group;
	}
}
