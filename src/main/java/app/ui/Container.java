package app.ui;

/**
 * A record whose children a sync fetches in turn.
 */
public class Container extends LoadRequest {

	public Container() {
	}

	@Override
	public short getType() {
		return 26;
	}
}
