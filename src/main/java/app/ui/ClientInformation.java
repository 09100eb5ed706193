package app.ui;

/**
 * What the client tells the service about itself when it creates an account.
 */
public class ClientInformation {

	public String getInfo() {
		return "app.ui; " + System.getProperty("os.name") + " " + System.getProperty("os.version") + "; java "
				+ System.getProperty("java.version");
	}
}
