package app.ui;

/**
 * How far a traversal goes below a record.
 */
public enum Visit {
	NONE, CHILDREN, ALL
}
