package app.ui;

/**
 * Told when a navigation item it holds changes.
 */
public interface ItemOwner {

	void itemChanged(NavItem item);
}
