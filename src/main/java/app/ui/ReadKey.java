package app.ui;

/**
 * The key a shared entry gives for reading one of its files.
 */
public class ReadKey {

	private final String token;

	public ReadKey(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
