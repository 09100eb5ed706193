package app.ui;

/**
 * Shows the page shown before the current one.
 */
public class BackAction extends ToolItem2 {

	@Override
	protected boolean isEnabled() {
		return getContext().getNavigator().hasPrevious();
	}

	@Override
	protected void execute(Node node, int operation) {
		getContext().getNavigator().back();
	}
}
