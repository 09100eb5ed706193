package app.ui;

import org.eclipse.swt.widgets.Composite;

/**
 * The footer of a pane dialog: its buttons, and the loading of what the dialog shows.
 */
public class BasePane extends BaseNavigator {

	public BasePane(Composite parent, PageParams params) {
		super(parent, params);
	}

	/** Loads what the dialog shows, then shows it. */
	public void loadData() throws ActionException {
		refreshView();
	}
}
