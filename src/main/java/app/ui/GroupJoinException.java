package app.ui;

/**
 * The group could not be joined.
 */
public class GroupJoinException extends Exception {
	public GroupJoinException(String message) {
		super(message);
	}
}
