/*
 * A node kind whose icon is the task-list entry of IconResources.iconNames.
 */
package app.ui;

/**
 * A list of tasks.
 */
public class TaskList implements NodeKind {

	public int getType() {
		return IconResources.TASK_LIST;
	}

	public String getIconName() {
		return IconResources.iconNames[getType()];
	}
}
