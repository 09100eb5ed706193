package app.ui;

/**
 * How a removal reaches the items: directly, or through the group's folder.
 */
public enum AccessMode {
	DIRECT, GROUP
}
