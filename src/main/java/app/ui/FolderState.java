package app.ui;

/**
 * The record of a folder. While an update of its children is open, the folder reports no index,
 * so a migration into an index runs to its end.
 */
public class FolderState extends LoadRequest {

	private boolean updating;

	public FolderState() {
	}

	protected FolderState(LoadRequest parent, Asn1Reader identity, byte elementType) {
		super(parent, identity, elementType);
	}

	public void beginUpdate() {
		updating = true;
	}

	public void endUpdate() {
		updating = false;
	}

	@Override
	public boolean hasIndex() {
		return !updating && super.hasIndex();
	}

	/** Grows by one with every stored change of the folder. */
	public int getStamp() {
		return getVersion();
	}

	/** The child is gone: it leaves the child list. */
	public void markMissing(FolderRef child) {
		getChildStore().markMissing(child);
	}

	/** A child kept outside the index, such as a folder's own settings element. */
	public FolderRef getExtraKey() {
		String extra = get("extra");
		return extra == null ? null : FolderRef.valueOf(extra);
	}

	/** Whether only the owner may change who has access. */
	public boolean isRestricted() {
		return "1".equals(get("restricted"));
	}

	@Override
	public ChildrenRoot copyTo(ChildrenRoot c) {
		super.copyTo(c);
		if (c instanceof FolderState) {
			((FolderState) c).updating = updating;
		}
		return c;
	}

	@Override
	public short getType() {
		return 21;
	}
}
