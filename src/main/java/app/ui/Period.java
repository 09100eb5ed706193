package app.ui;

/**
 * How often a scheduled backup runs.
 */
public enum Period {
	MINUTE(60000L), HOUR(3600000L), DAY(86400000L), WEEK(7 * 86400000L);

	private final long millis;

	Period(long millis) {
		this.millis = millis;
	}

	public long getMillis() {
		return millis;
	}
}
