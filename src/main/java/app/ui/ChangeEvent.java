package app.ui;

/**
 * A change of a record, as a view of it reports it.
 */
public class ChangeEvent {

	private final Object source;
	private final ChildrenRoot root;
	private final ChangeType type;

	public ChangeEvent(Object source, ChildrenRoot root, ChangeType type) {
		this.source = source;
		this.root = root;
		this.type = type;
	}

	public Object getSource() {
		return source;
	}

	public ChildrenRoot getRoot() {
		return root;
	}

	public ChangeType getType() {
		return type;
	}
}
