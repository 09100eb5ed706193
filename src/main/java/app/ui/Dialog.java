package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * A window of the client as error handlers and actions see it.
 */
public interface Dialog {

	Control getControl();

	/** Shows the error over the window. */
	void show(ActionException error);

	/** The look of the window's panels. */
	SettingsHolder2 getFilterSettings();
}
