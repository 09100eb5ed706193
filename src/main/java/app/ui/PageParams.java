package app.ui;

/**
 * Footer of a dialog: the labels of its next and close buttons (a null label leaves the button
 * out) and an optional help context. Wizards use a WizardNavigator. The footer panel showing it
 * is its listener.
 */
public class PageParams extends RefreshScheduler {
	private final String nextLabel;
	private final String closeLabel;
	private int result;

	public PageParams() {
		this(null, null, null);
	}

	public PageParams(String nextLabel, String closeLabel) {
		this(nextLabel, closeLabel, null);
	}

	public PageParams(String nextLabel, String closeLabel, String helpContext) {
		this.nextLabel = nextLabel;
		this.closeLabel = closeLabel;
	}

	public String getNextLabel() {
		return nextLabel;
	}

	public String getCloseLabel() {
		return closeLabel;
	}

	/**
	 * @return true if Enter presses the forward button
	 */
	public boolean isNextEnabled() {
		return true;
	}

	/**
	 * Run by the closing button of a wizard. The returned page number is kept as the result; -1
	 * or 0 means the wizard is done.
	 */
	public int advance() throws ActionException {
		return -1;
	}

	/**
	 * Called when a step is committed, before the wizard moves on.
	 */
	public void commitPage() throws ActionException {
		// default: do nothing
	}

	/**
	 * Asks the footer panel to show the current labels and states.
	 */
	public void updateButtons() throws ActionException {
		requestRefresh();
	}

	public void markFinished() {
		result = 0;
	}

	public int getResult() {
		return result;
	}

	void setResult(int result) {
		this.result = result;
	}
}
