/*
 * Its icon name is the to-do list entry of IconResources.iconNames.
 */
package app.ui;

/**
 * A to-do list.
 */
public class TodoList implements NodeKind {

	public int getType() {
		return IconResources.TODO_LIST;
	}

	public String getIconName() {
		return IconResources.iconNames[getType()];
	}
}
