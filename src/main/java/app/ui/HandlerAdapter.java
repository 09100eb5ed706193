package app.ui;

/**
 * A link handler as the core registers it.
 */
public class HandlerAdapter {

	private final HandlerInfo info;

	public HandlerAdapter(HandlerInfo info) {
		this.info = info;
	}

	public String getScheme() {
		return info.getScheme();
	}
}
