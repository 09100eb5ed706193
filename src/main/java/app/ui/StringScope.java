package app.ui;

/**
 * Where a scoped string points: inside the client (views) or outside it (web pages). Scoped
 * strings live in the bundle under the scope's prefix.
 */
public enum StringScope {
	INTERNAL("internal."), EXTERNAL("external.");

	private final String prefix;

	StringScope(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}
}
