package app.ui;

/**
 * A titled group of the children a container shows.
 */
public class NodeSection {
	private final String title;
	private final BrowseNode[] nodes;

	public NodeSection(String title, BrowseNode[] nodes) {
		this.title = title;
		this.nodes = nodes;
	}

	public String getTitle() {
		return title;
	}

	public BrowseNode[] getNodes() {
		return nodes;
	}
}
