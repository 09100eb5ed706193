package app.ui;

/**
 * The order children are listed in.
 */
public enum ChildOrdering {
	/** The order the folder keeps them in: the order they were added. */
	DEFAULT
}
