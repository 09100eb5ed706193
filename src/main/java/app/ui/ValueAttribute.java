package app.ui;

/**
 * An attribute made of texts, such as the address a link points to.
 */
public class ValueAttribute implements Thumbnail {

	private final String[] values;

	public ValueAttribute(String... values) {
		this.values = values;
	}

	public String[] getValues() {
		return values;
	}
}
