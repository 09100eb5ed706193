package app.ui;

/**
 * Button labels of dialogs that only show something.
 */
public class WizardLabels {

	private WizardLabels() {
	}

	/**
	 * The single button that closes the dialog.
	 */
	public static String getDefaultLabels() {
		return Messages.getString("Dialog.Close");
	}
}
