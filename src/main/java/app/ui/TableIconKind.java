/*
 * Gives table nodes the table icon type and its name.
 */
package app.ui;

/**
 * A table.
 */
public class TableIconKind implements NodeKind {

	public int getType() {
		return IconResources.TABLE;
	}

	public String getIconName() {
		return IconResources.iconNames[getType()];
	}
}
