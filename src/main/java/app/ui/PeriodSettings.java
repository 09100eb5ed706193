package app.ui;

import java.util.Calendar;

/**
 * How long the versions of the backups are kept: the setting "backup.keepDays" (30 by default)
 * up to today.
 */
public class PeriodSettings {

	private static final PeriodSettings instance = new PeriodSettings();

	public static PeriodSettings getInstance() {
		return instance;
	}

	public BackupPeriod getCurrentPeriod() {
		Calendar end = Calendar.getInstance();
		Calendar start = (Calendar) end.clone();
		start.add(Calendar.DAY_OF_YEAR, -AppContext2.properties.getInt("backup.keepDays", 30));
		return new BackupPeriod(start, end);
	}
}
