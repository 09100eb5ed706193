package app.ui;

/**
 * An entry of a calendar.
 */
public class CalendarEntry implements NodeKind {

	public int getType() {
		return IconResources.CALENDAR_ENTRY;
	}

	public String getIconName() {
		return IconResources.iconNames[getType()];
	}
}
