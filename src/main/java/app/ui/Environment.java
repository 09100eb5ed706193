package app.ui;

/**
 * The client that writes a record: its name, platform and Java version.
 */
public final class Environment {

	private static final Environment CURRENT = new Environment(new ClientInformation().getInfo());

	private final String description;

	private Environment(String description) {
		this.description = description;
	}

	public static Environment current() {
		return CURRENT;
	}

	public String getDescription() {
		return description;
	}

	/** Where the client keeps the previews of files. */
	public java.io.File getCache() {
		return new java.io.File(FileSystemHolder.getInstance().getFileSystem().getDataFolder(), "previews");
	}
}
