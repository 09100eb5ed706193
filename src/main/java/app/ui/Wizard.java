package app.ui;

/**
 * The view of a wizard, as its model and navigator see it.
 */
public interface Wizard extends ListingView {

	/**
	 * Shows the page with the given number, building it on first use.
	 */
	void goToPage(int page) throws ActionException;

	/**
	 * The current step is done: its changes are taken over before the wizard moves on.
	 */
	void commitPage() throws ActionException;

	/**
	 * The last step is done.
	 */
	void complete() throws ActionException;

	/**
	 * Closes the wizard.
	 */
	void finish() throws ActionException;

	void updateButtons();
}
