package app.ui;

/**
 * The kind of an item key and what it supports: folders can be shared and opened, users and groups
 * can be opened.
 */
public enum Capability {
	SHARING, ACCESS, USER, GROUP, FOLDER, FILE, OTHER;

	public static Capability of(byte elementType) {
		switch (elementType) {
		case 11:
			return USER;
		case 12:
		case 13:
		case 14:
			return GROUP;
		case 15:
		case 26:
		case 27:
		case 30:
			return FOLDER;
		case 18:
			return FILE;
		default:
			return OTHER;
		}
	}

	public boolean supports(Capability capability) {
		if (capability == this) {
			return true;
		}
		switch (this) {
		case FOLDER:
			return capability == SHARING || capability == ACCESS;
		case USER:
		case GROUP:
			return capability == ACCESS;
		default:
			return false;
		}
	}

	/** Whether this client knows how to show items of this kind. */
	public boolean isSupported() {
		return this != OTHER;
	}
}
