package app.ui;

/**
 * What a group code gives access to: the group, once the service found it.
 */
public class GroupAccess {

	private GroupCode code;
	private FolderRef group;

	void setFound(GroupCode code, FolderRef group) {
		this.code = code;
		this.group = group;
	}

	/** Checks that a group was found for a well-formed code. */
	public void load() throws InvalidArgumentException {
		if (code == null || code.getNormalized().isEmpty() || group == null) {
			throw new InvalidArgumentException(Messages.getString("ManageGroupFacade.wrongGroupCode"));
		}
	}

	/** A group found by its code carries the base pack every group starts with. */
	public boolean hasBasePack() {
		return group != null;
	}

	public FolderRef getGroup() {
		return group;
	}

	public GroupCode getCode() {
		return code;
	}
}
