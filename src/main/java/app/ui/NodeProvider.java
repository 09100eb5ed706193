package app.ui;

/**
 * A place nodes can be looked up in and added to.
 */
public interface NodeProvider {
	String getLabel2();

	BrowseNode findNode(FileExtensionSource ref);

	ContainerNode getParentFacade(NodeName path);

	ContentNode createSubView(TransferSource node, FileExtensionSource path, Progress progress, boolean recursive);

	void addItems(Progress progress, BrowseNode... nodes);

	void collectItems(TransferRequest items, DropOperation operation, Progress progress, BrowseNode[] nodes);
}
