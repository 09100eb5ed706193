package app.ui;

/**
 * Holds the page a view shows.
 */
class PageController {

	final NavItem page;

	PageController(NavItem page) {
		this.page = page;
	}
}
