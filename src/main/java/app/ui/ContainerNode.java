/*
 * A browse node that holds child nodes, lists them filtered by hidden state and node type, and
 * counts them.
 */
package app.ui;

/**
 * A browse node with children.
 */
public interface ContainerNode extends BrowseNode, Listable, NodeProvider {
	BrowseNode[] listChildren(boolean filterHidden, byte... nodeTypes);

	int countChildren();

	boolean hasChildren();

	boolean containsEntry(FileExtensionSource path);
}
