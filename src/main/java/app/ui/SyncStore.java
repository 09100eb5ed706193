package app.ui;

import java.util.Calendar;

/**
 * The schedule and filter of a backup or sync folder as its record keeps them: how often it runs
 * ("period"), from when ("start"), when it last ran ("lastRun") and the names it leaves out
 * ("exclusion").
 */
public class SyncStore {
	private final ChildrenRoot record;

	public SyncStore(ChildrenRoot record) {
		this.record = record;
	}

	public SyncFrequency getFrequency() {
		return SyncFrequency.parse(record.get("period"));
	}

	public ExclusionRule getExclusionRule() {
		return new ExclusionRule(record.get("exclusion"));
	}

	public ExclusionRule getExclusionPattern() {
		return getExclusionRule();
	}

	/** The filter the folder's settings page edits; null when none is set. */
	public ExclusionRule getFilter() {
		return record.get("exclusion") == null ? null : getExclusionRule();
	}

	/** The key of a filter element of the newer kind, which this client does not apply; null when none. */
	public FolderRef getFolder2() {
		String key = record.get("filterElement");
		return key == null ? null : FolderRef.valueOf(key);
	}

	public Calendar getLastRun() {
		return toCalendar(record.get("lastRun"));
	}

	public Calendar getStartTime() {
		return toCalendar(record.get("start"));
	}

	/** The start time until the folder first ran, then one period after the last run. */
	public Calendar getNextRunTime() {
		Calendar last = getLastRun();
		Calendar start = getStartTime();
		long next = last == null ? 0 : last.getTimeInMillis() + getFrequency().getMillis();
		if (start != null && start.getTimeInMillis() > next) {
			next = start.getTimeInMillis();
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(next);
		return c;
	}

	public boolean runsImmediately() {
		return getMinimumDelay() == 0;
	}

	/** How long until the next run is due; 0 when it is due now. */
	public long getMinimumDelay() {
		return Math.max(0, getNextRunTime().getTimeInMillis() - System.currentTimeMillis());
	}

	private static Calendar toCalendar(String millis) {
		if (millis == null || millis.isEmpty()) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.parseLong(millis));
		return c;
	}
}
