package app.ui;

/**
 * An e-mail address, and whether the user agreed to be written to there.
 */
public class EmailAddress {

	private final String address;
	private final boolean contactable;

	public EmailAddress(String address, boolean contactable) {
		this.address = address;
		this.contactable = contactable;
	}

	public String getAddress() {
		return address;
	}

	public boolean isContactable() {
		return contactable;
	}

	public boolean isValid() {
		return address != null && address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	@Override
	public String toString() {
		return address;
	}
}
