package app.ui;

/**
 * How often a backup or sync folder runs. MINUTE keeps a live watch on the local folder; the others
 * run at the folder's next run time.
 */
public enum SyncFrequency {
	MINUTE(60000L), HOUR(3600000L), DAY(86400000L), WEEK(7 * 86400000L);

	private final long millis;

	private SyncFrequency(long millis) {
		this.millis = millis;
	}

	public long getMillis() {
		return millis;
	}

	public static SyncFrequency[] getAll() {
		return values();
	}

	/** The frequency of a stored name; DAY for none or an unknown one. */
	public static SyncFrequency parse(String name) {
		if (name != null) {
			for (SyncFrequency f : values()) {
				if (f.name().equals(name)) {
					return f;
				}
			}
		}
		return DAY;
	}

	public String getName() {
		return Messages.getString("SyncFrequency." + name());
	}
}
