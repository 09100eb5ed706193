package app.ui;

/**
 * A kind of link the client handles, by its scheme.
 */
public class HandlerInfo {

	private final String scheme;

	public HandlerInfo(String scheme) {
		this.scheme = scheme;
	}

	public String getScheme() {
		return scheme;
	}
}
