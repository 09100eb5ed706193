package app.ui;

/**
 * Where a window of one kind was and how large, kept in the settings ("window.NAME.x" ...);
 * Integer.MAX_VALUE for what was never saved.
 */
public class WindowSettings {

	private final String prefix;

	public WindowSettings(String name) {
		this.prefix = "window." + name + ".";
	}

	private int get(String key) {
		return AppContext2.properties.getInt(prefix + key, Integer.MAX_VALUE);
	}

	public int getWidth() {
		return get("width");
	}

	public int getHeight() {
		return get("height");
	}

	public int getX() {
		return get("x");
	}

	public int getY() {
		return get("y");
	}

	public void setSize(int width, int height) {
		AppContext2.properties.saveProperty(prefix + "width", String.valueOf(width));
		AppContext2.properties.saveProperty(prefix + "height", String.valueOf(height));
	}

	public void setLocation(int x, int y) {
		AppContext2.properties.saveProperty(prefix + "x", String.valueOf(x));
		AppContext2.properties.saveProperty(prefix + "y", String.valueOf(y));
	}
}
