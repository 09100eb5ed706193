/*
 * Registration page with a single wrapping description that names the device from the
 * RoofRegisterWizard model. It is built in the constructor inside a content composite that fills
 * the page, and the page registers for the parent's dispose event.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class WizardUsersPage extends WizardPageBase2 implements DisposeListener {

	private final RegisterDeviceWizard wizard;

	public WizardUsersPage(Composite parent, UserManagementPage2 addUsersData, RegisterDeviceWizard wizard) {
		super(parent, addUsersData);
		this.wizard = wizard;
		buildLayout(parent);
		parent.addDisposeListener(this);
	}

	private void buildLayout(Composite parent) {
		// ---------- preparation ----------
		parent.setLayout(new GridLayout(1, false));

		// ---------- content ----------
		Composite content = new Composite(parent, SWT.NONE);
		content.setLayout(new GridLayout(1, false));
		// The content composite grabs all free space in both directions.
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		addDescription(content);

		afterLayout();
	}

	private void addDescription(Composite parent) {
		// SWT.WRAP lets the description break across lines when its row is narrower than the text.
		Label description = new Label(parent, SWT.WRAP);
		description.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		// The model's name is inserted into the localized description.
		description.setText(Messages.getString("RoofRegisterDevice.wizard.pageAddUsers.description",
						((RoofRegisterWizard)wizard.getModel()).getName()));
	}

	private void afterLayout() {
	}

	public void widgetDisposed(DisposeEvent e) {
	}

	public UserManagementPage2 getAddUsersData() {
		// Narrows the base model to the UserManagementPage2 given to the constructor.
		return (UserManagementPage2)super.getModel();
	}
	
	@Override
	public WizardStep getModel() {
		return getAddUsersData();
	}
}
