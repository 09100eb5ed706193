package app.ui;

/**
 * An entry of a to-do list.
 */
public class TodoEntry implements NodeKind {

	public int getType() {
		return IconResources.TODO_ENTRY;
	}

	public String getIconName() {
		return IconResources.iconNames[getType()];
	}
}
