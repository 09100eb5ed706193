package app.ui;

/**
 * A group: its members, its code, and the folders shared with it, which its members see.
 */
public class GroupItem2 extends Destination implements GroupMember {

	public GroupItem2(Asn1Reader key) {
		super(key);
	}

	@Override
	public boolean isMember() {
		return QueryDispatcher.getSession().isGroupMember(getKey());
	}

	/** The creator of the group may invite others. */
	public boolean hasInviteRights() {
		return getRecord().getRights().contains("o");
	}

	/** The code others join the group with; only members see it. */
	public String getCode() {
		return getRecord().get("code");
	}

	@Override
	public boolean isPublic() {
		return "1".equals(getRecord().get("public"));
	}

	@Override
	public byte getTypeCode() {
		return 6;
	}

	@Override
	public BrowseLocation getItemType() {
		return BrowseLocation.GROUPS_GROUP;
	}
}
