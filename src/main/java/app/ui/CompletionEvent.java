package app.ui;

/**
 * The end of the dispatch of a node.
 */
public class CompletionEvent {

	private final AccessorRef node;

	public CompletionEvent(AccessorRef node) {
		this.node = node;
	}

	public AccessorRef getNode() {
		return node;
	}
}
