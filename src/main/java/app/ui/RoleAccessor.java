package app.ui;

/**
 * A role (a group and its members) as an access entry names it.
 */
public class RoleAccessor implements Obj {

	private final FolderRef group;

	public RoleAccessor(FolderRef group) {
		this.group = group;
	}

	public FolderRef getRef() {
		return group;
	}
}
