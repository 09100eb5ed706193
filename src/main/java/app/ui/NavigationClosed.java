package app.ui;

/**
 * The event that a navigation view went away.
 */
public class NavigationClosed {

	private final NavigationView view;

	public NavigationClosed(NavigationView view) {
		this.view = view;
	}

	public NavigationView getView() {
		return view;
	}
}
