package app.ui;

/**
 * A path of a sync folder with its record.
 */
public class Pair {
	public final Object path;
	public final Object record;

	public Pair(Object path, Object record) {
		this.path = path;
		this.record = record;
	}

	@Override
	public String toString() {
		return path + "=" + record;
	}
}
