package app.ui;

import java.util.Calendar;

/**
 * The period the versions of the backups are kept for, from its first to its last day.
 */
public class BackupPeriod {

	private final Calendar start;
	private final Calendar end;

	public BackupPeriod(Calendar start, Calendar end) {
		this.start = start;
		this.end = end;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}
}
