package app.ui;

/**
 * Help contexts that dialog footers carry, one per dialog that has a help page.
 */
public class HelpContexts {

	private HelpContexts() {
	}

	public static String backupSettings() {
		return "backupSettings";
	}
}
