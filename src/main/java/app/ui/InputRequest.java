package app.ui;

/**
 * A text the user is asked for: the title of the question and what to enter.
 */
public class InputRequest {

	private final String title;
	private final String message;

	public InputRequest(String title, String message) {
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
