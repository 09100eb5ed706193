package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Button bar of a wizard, driven by its WizardNavigator: back, forward (labelled by
 * getFinishLabel) and a closing button (labelled by getNextLabel) that runs advance and then
 * onDone.
 */
public class NavigatorPanel extends BaseNavigator {
	private Button backButton;
	private Button forwardButton;
	private Button closingButton;

	public NavigatorPanel(Composite container, WizardNavigator model) {
		super(container, model);
	}

	public WizardNavigator getNavigator() {
		return (WizardNavigator) getParams();
	}

	@Override
	protected void createButtons() {
		backButton = createButton(Messages.getString("Invitable.Back"));
		forwardButton = createButton("");
		closingButton = createButton("");
	}

	@Override
	protected void showState() {
		WizardNavigator navigator = getNavigator();
		backButton.setEnabled(navigator.isBackEnabled());
		forwardButton.setText(textOf(navigator.getFinishLabel()));
		forwardButton.setEnabled(navigator.canGoForward());
		closingButton.setText(textOf(navigator.getNextLabel()));
		getShell().setDefaultButton(navigator.isNextEnabled() && forwardButton.isEnabled() ? forwardButton : null);
	}

	private static String textOf(String text) {
		return text == null ? "" : text;
	}

	/**
	 * Called after the closing button's advance; closes the wizard.
	 */
	protected void onDone() throws ActionException {
		getShell().close();
	}

	/**
	 * Moves on as the forward button does.
	 */
	public void goNext() {
		try {
			if (getNavigator().next()) {
				getNavigator().finish();
			}
		} catch (ActionException e) {
			getDialog().reportError(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		update();
	}

	@Override
	public void handleEvent(Event event) {
		if (event.widget == forwardButton) {
			goNext();
			return;
		}
		WizardNavigator navigator = getNavigator();
		try {
			if (event.widget == backButton) {
				navigator.back();
			} else if (event.widget == closingButton) {
				navigator.setResult(navigator.advance());
				onDone();
			}
		} catch (ActionException e) {
			getDialog().reportError(e);
		}
		update();
	}
}
