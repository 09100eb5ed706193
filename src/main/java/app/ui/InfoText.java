package app.ui;

/**
 * The text a user wrote about himself.
 */
public class InfoText {

	private final String text;

	public InfoText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
