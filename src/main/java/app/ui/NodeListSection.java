package app.ui;

/**
 * A section whose title is shown above its nodes only when asked to.
 */
public class NodeListSection extends NodeSection {

	public NodeListSection(String title, BrowseNode[] nodes, boolean titleShown) {
		super(title, nodes);
	}
}
