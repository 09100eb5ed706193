/*
 * Thin BasePage subclass extended by the registration wizard pages.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

public class WizardPageBase2 extends BasePage {

	public WizardPageBase2(Composite parent, WizardStep model) {
		super(parent, model);
	}
}
