package app.ui;

/**
 * How a view shows an item (as an icon or in a list row), and the place a click on its link leads
 * to.
 */
public class ViewParams {

	private final ActionContext window;
	private final FileNode linked;
	private final boolean icon;

	public ViewParams(ActionContext window, FileNode linked, boolean icon) {
		this.window = window;
		this.linked = linked;
		this.icon = icon;
	}

	public boolean isIcon() {
		return icon;
	}

	/** Shows the linked item in the window. */
	public void activate() {
		window.getNavigator().navigateTo(linked);
	}
}
