package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A group as a role of an access entry: its name and its members.
 */
public class RoleGroup {

	private final FolderRef group;

	public RoleGroup(FolderRef group) {
		this.group = group;
	}

	public FolderRef getRef() {
		return group;
	}

	public String getName() {
		return ((FileNode) QueryDispatcher.getInstance().fetchByTokenPair(group, group)).waitUntilLoaded(0).getNameString();
	}

	/** The members, as references to their users. */
	public List getItems() {
		List members = new ArrayList();
		for (Long id : QueryDispatcher.getSession().getConnection().getService().membersOf(group.getId())) {
			FolderRef user = new FolderRef((byte) 11, id.longValue());
			members.add(new ItemReference(new Asn1Reader(user, user)));
		}
		return members;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RoleGroup && ((RoleGroup) o).group.equals(group);
	}

	@Override
	public int hashCode() {
		return group.hashCode();
	}
}
