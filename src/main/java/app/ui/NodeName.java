package app.ui;

/**
 * The name of a node as it is shown: the full name, and a short form for narrow places.
 */
public class NodeName extends FileExtensionSource {

	private static final int SHORT_LENGTH = 32;

	public NodeName(String name) {
		super(name);
	}

	public static NodeName of(FileExtensionSource name) {
		return name instanceof NodeName ? (NodeName) name : new NodeName(name.getName());
	}

	public static NodeName fromFileName(FileExtensionSource name) {
		return new NodeName(normalize(name.getName()));
	}

	public String getFullName() {
		return getName();
	}

	/** The name cut to 32 characters with an ellipsis in the middle. */
	public String getShortName() {
		String n = getName();
		if (n.length() <= SHORT_LENGTH) {
			return n;
		}
		int half = (SHORT_LENGTH - 1) / 2;
		return n.substring(0, half) + "\u2026" + n.substring(n.length() - half);
	}

	public String toDisplayString() {
		return getName();
	}

	/** The name as a local file system takes it. */
	public String toLocalString() {
		return resolve().getName();
	}
}
