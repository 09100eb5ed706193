package app.ui;

/**
 * A role of a group as a removal names it: the group, its folder and its context.
 */
public class GroupRef {

	private final GroupContext context;

	public GroupRef(GroupContext context) {
		this.context = context;
	}

	public GroupContext getContext() {
		return context;
	}

	public FolderRef getFolder() {
		return context.getRoot().getKey();
	}

	public String getName() throws StorageException2 {
		return context.getRoot().getNameString();
	}
}
