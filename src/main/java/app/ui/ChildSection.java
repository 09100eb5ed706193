package app.ui;

/**
 * The one untitled section of a container that shows all its children together.
 */
public class ChildSection extends NodeSection {
	public ChildSection(BrowseNode[] nodes) {
		super("", nodes);
	}
}
