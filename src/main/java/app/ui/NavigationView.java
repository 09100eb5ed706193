package app.ui;

import java.util.Stack;

import org.eclipse.swt.widgets.Control;

/**
 * The side navigation of the main window, as the navigation controller drives it.
 */
public interface NavigationView {

	/** Selects the section's node, or the folder the path leads to in it. */
	void showSection(NavSection section, Stack path);

	/** The user logged in or out. */
	void onSessionChanged();

	/** Items changed: the tree shows them again. */
	void onDataChanged();

	Control getControl();
}
