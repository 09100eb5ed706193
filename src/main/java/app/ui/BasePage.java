package app.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * View of one wizard page. It builds its widgets into the composite it is given and listens to
 * its model, a WizardStep.
 */
public class BasePage implements ListingView {
	private final Composite control;
	private final WizardStep model;

	public BasePage(Composite parent, WizardStep model) {
		this.control = parent;
		this.model = model;
		model.setListener(this);
	}

	public WizardStep getModel() {
		return model;
	}

	public Control getControl() {
		return control;
	}

	public boolean isDisposed() {
		return control.isDisposed();
	}

	public void refreshView() {
		if (!isDisposed()) {
			onUpdate();
		}
	}

	/**
	 * Shows the model's current state. Called when the page is shown and when the model asks.
	 */
	public void onUpdate() {
		// default: do nothing
	}
}
