package app.ui;

/**
 * Who an invitation goes to: an account name.
 */
public class InviteRecipient {

	private final String name;

	public InviteRecipient(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
