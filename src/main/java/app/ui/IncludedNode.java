package app.ui;

/**
 * A stored content the account pays for and the item that holds it. The usage check excludes it
 * once the content is accounted for.
 */
public class IncludedNode {

	private final StoredContent source;
	private final Ref node;
	private boolean excluded;

	public IncludedNode(StoredContent source, Ref node) {
		this.source = source;
		this.node = node;
	}

	public StoredContent getSource() {
		return source;
	}

	public Ref getNode() {
		return node;
	}

	public void exclude() {
		excluded = true;
	}
}
