package app.ui;

/**
 * Makes the action the delete key runs in a file view.
 */
public class ButtonFactory {

	public ToolItem2 create(ActionContext context, ActionHost host) {
		return new DeleteItemsAction().buildAction(context, ActionIds.DELETE, host);
	}
}
