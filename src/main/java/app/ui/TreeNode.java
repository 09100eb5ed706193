package app.ui;

/**
 * A record in the tree of items, as jobs change it: its keys, the child keys it holds and the
 * item it links to.
 */
public interface TreeNode {

	FolderRef getOwnerId();

	FolderRef getId();

	/** The element bound to this node: for a shared folder, its filter element. */
	Asn1Reader getParentReference();

	void addChild(Asn1Reader child);

	boolean isLink();

	FolderRef getLinkTarget();
}
