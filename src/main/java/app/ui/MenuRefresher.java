package app.ui;

/**
 * Brings the items of a menu up to date before it is shown.
 */
interface MenuRefresher {

	void refresh();
}
