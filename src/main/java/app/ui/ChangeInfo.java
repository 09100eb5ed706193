package app.ui;

/**
 * One change of an item: its kind and what it carries.
 */
public class ChangeInfo {
	private final ChangeType type;
	private final Object data;

	public ChangeInfo(ChangeType type, Object data) {
		this.type = type;
		this.data = data;
	}

	public ChangeType getChangeType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
