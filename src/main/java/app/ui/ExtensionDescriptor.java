package app.ui;

/**
 * What a notification is about.
 */
public class ExtensionDescriptor {

	private final ExtensionType type;

	public ExtensionDescriptor(ExtensionType type) {
		this.type = type;
	}

	public ExtensionType getType() {
		return type;
	}
}
