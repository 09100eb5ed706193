package app.ui;

/**
 * How this client was built and runs: set once at start from the settings (build.NAME), all off
 * unless set.
 */
public class BuildFlags {
	private static final AppSettings settings = AppContext2.properties;

	/** The client runs on a storage device of the maker, not on a desktop. */
	public static final boolean CLOUDBOX = settings.getBoolean("build.cloudbox");
	public static final boolean cloudBuild = CLOUDBOX;
	/** Only the cloud storage: no device sections. */
	public static final boolean CLOUD_ONLY = settings.getBoolean("build.cloudOnly");
	public static final boolean lite = settings.getBoolean("build.lite");
	public static final boolean restricted = settings.getBoolean("build.restricted");
	public static final boolean unrestricted = !restricted;
	public static final boolean devMode = settings.getBoolean("build.devMode");
	public static final boolean offline = settings.getBoolean("build.offline");
	public static final boolean noScheduling = settings.getBoolean("build.noScheduling");
	public static final boolean disableThumbnails = settings.getBoolean("build.disableThumbnails");
	public static final boolean localOnly = settings.getBoolean("build.localOnly");
	public static final boolean remoteOnly = settings.getBoolean("build.remoteOnly");
	public static final boolean resolveByName = settings.getBoolean("build.resolveByName");
	public static final boolean migrationEnabled = !"false".equals(settings.getProperty("build.migration"));
	public static final boolean macOs = System.getProperty("os.name", "").startsWith("Mac");

	private BuildFlags() {
	}

	/** Shorter waits between retries, for test runs. */
	public static boolean isTestMode() {
		return settings.getBoolean("build.testMode");
	}
}
