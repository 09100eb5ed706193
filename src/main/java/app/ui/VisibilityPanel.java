/*
 * A bar panel that follows its bar model's visibility, either showing itself at height 24 or
 * hiding and leaving the layout, and lays out the parent again only when that state flips.
 */
package app.ui;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class VisibilityPanel extends BasePanel implements ListingView {
	private BarModel source;
	private boolean visible;

	public VisibilityPanel(Composite parent, ActionContext model, SettingsHolder2 theme) {
		super(parent, model.getBarModel(), theme.getBarColors(), 0);
		setBackgroundMode(1);
		setLayoutData(new GridData(4, 4, true, false));
		source = model.getBarModel();
		source.addListener(this);
		// Starts opposite to the model so the first refreshView always applies the model's state.
		visible = !source.isVisible();
		refreshView();
	}


	public void refreshView() {
		if (!isDisposed()) {
			if (source.isVisible()) {
				if (!visible) {
					setVisible(true);
					((GridData) getLayoutData()).exclude = false;
					((GridData) getLayoutData()).heightHint = 24;
					visible = true;
					getParent().layout();
				}

				// Content is refreshed on every call while the model is visible.
				super.refresh();
			} else if (visible) {
				setVisible(false);
				((GridData) getLayoutData()).exclude = true;
				((GridData) getLayoutData()).heightHint = 0;
				visible = false;
				getParent().layout();
			}
		}
	}

	public Control getControl() {
		return this;
	}
}
