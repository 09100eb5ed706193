package app.ui;

/**
 * The account of the logged-in user as its notifications are read.
 */
public class UserAccount {

	private final FolderRef user;

	public UserAccount(FolderRef user) {
		this.user = user;
	}

	public NotificationCenter getNotificationCenter() {
		return new NotificationCenter(user);
	}
}
