package app.ui;

/**
 * Shows again the page left with back.
 */
public class ForwardAction extends ToolItem2 {

	@Override
	protected boolean isEnabled() {
		return getContext().getNavigator().hasNext();
	}

	@Override
	protected void execute(Node node, int operation) {
		getContext().getNavigator().forward();
	}
}
