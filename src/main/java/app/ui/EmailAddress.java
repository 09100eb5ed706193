package app.ui;

/**
 * An e-mail address, and whether the user agreed to be written to there.
 */
public class EmailAddress {

	private final String address;

	public EmailAddress(String address, boolean contactable) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public String toString() {
		return address;
	}
}
