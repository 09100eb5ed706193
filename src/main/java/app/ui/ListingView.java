package app.ui;

import org.eclipse.swt.widgets.Control;

/**
 * A view bound to a model (a RefreshScheduler). The model refreshes it through refreshView.
 */
public interface ListingView {

	Control getControl();

	boolean isDisposed();

	void refreshView();
}
