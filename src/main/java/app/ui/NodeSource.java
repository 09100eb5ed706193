package app.ui;

/**
 * A piece of stored content a file refers to, by its key.
 */
public class NodeSource {

	private final String key;

	public NodeSource(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NodeSource && ((NodeSource) o).key.equals(key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return key;
	}
}
