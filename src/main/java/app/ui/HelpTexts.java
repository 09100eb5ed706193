package app.ui;

/**
 * Labels of the buttons of dialog footers and wizard navigators.
 */
public class HelpTexts {

	private HelpTexts() {
	}

	/**
	 * Closing button of a wizard that is not on its last step.
	 */
	public static String nextLabel() {
		return Messages.getString("Invitable.Cancel");
	}

	/**
	 * Forward button on a wizard's last step.
	 */
	public static String finishLabel() {
		return Messages.getString("Invitable.Finish");
	}

	/**
	 * Forward button of a wizard.
	 */
	public static String continueLabel() {
		return Messages.getString("Invitable.Next");
	}

	public static String defaultAction() {
		return Messages.getString("Dialog.OK");
	}

	public static String confirmAction() {
		return Messages.getString("Dialog.OK");
	}

	public static String secondaryAction() {
		return Messages.getString("Dialog.Cancel");
	}

	public static String filterSettingTitle() {
		return Messages.getString("Dialog.Save");
	}

	public static String filterSettingText() {
		return Messages.getString("Dialog.Cancel");
	}

	public static String getOverviewHelp() {
		return Messages.getString("Dialog.Close");
	}
}
