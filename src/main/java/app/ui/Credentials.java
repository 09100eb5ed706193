package app.ui;

/**
 * A user name and password, as a login uses them.
 */
public class Credentials {

	private final String name;
	private final String password;

	public Credentials(String name, String password) {
		this.name = name;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public String toString() {
		return name;
	}
}
