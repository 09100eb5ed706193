/*
 * Marks a node as a calendar and gives its icon type and name.
 */
package app.ui;

/**
 * A calendar.
 */
public class Calendar implements NodeKind {

	public int getType() {
		return IconResources.CALENDAR;
	}

	public String getIconName() {
		return IconResources.iconNames[getType()];
	}
}
