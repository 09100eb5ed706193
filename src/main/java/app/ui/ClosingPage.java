/*
 * Navigator panel whose done action closes the wizard shell when the navigator result is -1 or 0;
 * any other result does nothing.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

public class ClosingPage extends NavigatorPanel {
	
	public ClosingPage(Composite container, WizardNavigator model) {
		super(container, model);
	}
	
	@Override
	protected void onDone() throws ActionException {
		switch (getNavigator().getResult()) {
		case -1:
		case 0:
			getShell().close();
			break;
		}
	}
}
