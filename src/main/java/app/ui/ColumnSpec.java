package app.ui;

/**
 * A column of a transfer window: its title and width.
 */
public class ColumnSpec {

	private final String name;
	private final int width;

	public ColumnSpec(String name, int width) {
		this.name = name;
		this.width = width;
	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}
}
