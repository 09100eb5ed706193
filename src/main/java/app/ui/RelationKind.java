package app.ui;

/**
 * How a relation is shown: as a friend, a group, or a member of a folder.
 */
public enum RelationKind {
	FRIEND, GROUP, MEMBER
}
