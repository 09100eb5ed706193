package app.ui;

/**
 * One row of a properties view: a label and its value.
 */
public class PropertyEntry {

	private final String label;
	private final String value;

	public PropertyEntry(String label, String value) {
		this.label = label;
		this.value = value == null ? "" : value;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
