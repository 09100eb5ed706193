package app.ui;

/**
 * The list of items shared with a group, as the group shows it.
 */
public class SharedItemList extends Item {

	public SharedItemList(Asn1Reader key) {
		super(key);
	}

	@Override
	public FileNode getFolder() {
		return (FileNode) getServices().fetchByTokenPair(getParentKey(), getParentKey());
	}

	public int getItemCount() {
		ChildrenRoot record = getItem();
		return record instanceof LoadRequest ? ((LoadRequest) record).getChildStore().size() : 0;
	}

	public String getItemCountText() {
		return Messages.getString("GroupItem.items", Integer.valueOf(getItemCount()));
	}
}
