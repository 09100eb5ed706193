/*
 * Builds a wizard page with a description naming the device and two radio buttons that choose
 * between an existing user and a new one. The device name comes from the wizard's
 * RoofRegisterWizard model when the page is built. Each button's listener marks the
 * UserManagementPage model valid, records the choice through setRegistered and asks the wizard to
 * update its buttons.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class UserManagementPage3 extends WizardPageBase2 implements DisposeListener {

	/**
	 * Package-private so the selection listeners can ask the wizard to update its buttons.
	 */
	final RegisterDeviceWizard wizard;

	/**
	 * Package-private so each listener can check whether its own radio is the selected one.
	 */
	Button existingUserButton;
	Button newUserButton;

	public UserManagementPage3(Composite parent, UserManagementPage pageModel, RegisterDeviceWizard wizard) {
		super(parent, pageModel);

		this.wizard = wizard;

		// The wizard must be assigned first, because addDescription reads the device name from its
		// model.
		buildLayout(parent);
		parent.addDisposeListener(this);
	}

	private void buildLayout(Composite parent) {
		
		parent.setLayout(new GridLayout(1, false));
		
		Composite formArea = new Composite(parent, SWT.NONE);
		formArea.setLayout(new GridLayout(1, false));
		formArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		addDescription(formArea);
		addChoiceButtons(formArea);

		onInitComplete();
	}

	private void addDescription(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		RoofRegisterWizard facade = (RoofRegisterWizard) wizard.getModel();
		String deviceName = facade.getName();
		// The device name is read once at build time and inserted into the localized description.
		label.setText(Messages.getString("RoofRegisterDevice.wizard.pageUserManagement.description", deviceName));
	}

	private void addChoiceButtons(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		composite.setLayout(new GridLayout(1, false));

		existingUserButton = new Button(composite, SWT.RADIO);
		existingUserButton.setText(Messages.getString("RoofRegisterDevice.wizard.pageUserManagement.button1"));
		existingUserButton.addSelectionListener(new ExistingUserSelectionListener(this));

		newUserButton = new Button(composite, SWT.RADIO);
		newUserButton.setText(Messages.getString("RoofRegisterDevice.wizard.pageUserManagement.button2"));
		newUserButton.addSelectionListener(new NewUserSelectionListener(this));

	}

	private void onInitComplete() {}

	public void widgetDisposed(DisposeEvent event) {}

	public UserManagementPage getSettings() {
		// Calls super.getModel because this class's getModel delegates here; the cast relies on
		// the UserManagementPage passed to the constructor.
		return (UserManagementPage) super.getModel();
	}

	@Override
	public WizardStep getModel() {
		return getSettings();
	}

}
