package app.ui;

/**
 * A group as removals of its members and roles see it: the group, the user, the members to keep.
 */
public class GroupContext {

	private final GroupItem group;
	private final GroupMembers members = new GroupMembers();

	public GroupContext(GroupItem group) {
		this.group = group;
	}

	public GroupItem getRoot() {
		return group;
	}

	public FolderRef getUser() {
		return group.getUser();
	}

	public GroupMembers getMembers() {
		return members;
	}

	/** The user leaves the role, that is the group. */
	public void remove(GroupRef role) {
		try {
			QueryDispatcher.getSession().getConnection().getService().leaveGroup(getUser().getId(), group.getKey().getId());
		} catch (storage.service.StorageFault e) {
			throw new ActionException(e);
		}
	}
}
