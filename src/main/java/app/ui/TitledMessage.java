/*
 * An immutable pair of a title and a message, both kept as given.
 */
package app.ui;

/**
 * A message with a title.
 */
public class TitledMessage {

	private final String title;
	private final String message;

	public TitledMessage(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
