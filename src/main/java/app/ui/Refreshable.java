package app.ui;

/**
 * Holds a panel that is laid out again with what its model holds now.
 */
class Refreshable {

	final BasePanel view;

	Refreshable(BasePanel view) {
		this.view = view;
	}
}
