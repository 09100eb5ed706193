package app.ui;

/**
 * Where a node is, by the kind of place.
 */
public class NodeLocation {

	private final BrowseLocation type;

	public NodeLocation(BrowseLocation type) {
		this.type = type;
	}

	public BrowseLocation getType() {
		return type;
	}
}
