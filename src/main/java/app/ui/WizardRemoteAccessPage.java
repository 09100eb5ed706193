/*
 * Registration page that asks whether the device is reached remotely or only locally. It shows two
 * descriptions and two radio buttons, with remote preselected. Selecting either button goes
 * through RemoteAccessOptionListener or LocalAccessOptionListener, which mark the step valid,
 * record the choice in the model's finished flag and move the wizard on. The wizard and buttons
 * are package-visible for those listeners.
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

public class WizardRemoteAccessPage extends WizardPageBase2 implements DisposeListener {

	/**
	 * Read by the option listeners to reach the model and call goNext.
	 */
	final RegisterDeviceWizard wizard;

	/**
	 * Read by the listeners to see which option ended up selected.
	 */
	Button remoteButton;
	Button localButton;

	public WizardRemoteAccessPage(Composite parent, RemoteAccessPage remoteAccessData, RegisterDeviceWizard wizard) {
		super(parent, remoteAccessData);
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
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		addDescription(content);
		addAccessButtons(content);
		afterLayout();
	}

	private void addDescription(Composite parent) {
		Label description = new Label(parent, SWT.NONE);
		description.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		description.setText(Messages.getString("RoofRegisterDevice.wizard.pageRemoteAccess.description",
						((RoofRegisterWizard)wizard.getModel()).getName()));
		
		Label description2 = new Label(parent, SWT.NONE);
		GridData g1 = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		// An extra 10 pixels separates the second description from the first.
		g1.verticalIndent = 10;
		description2.setLayoutData(g1);
		description2.setText(Messages.getString("RoofRegisterDevice.wizard.pageRemoteAccess.description2"));
	}

	private void addAccessButtons(Composite parent) {
		Composite accessButtons = new Composite(parent, SWT.NONE);
		accessButtons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		accessButtons.setLayout(new GridLayout(1, false));
		
		remoteButton = new Button(accessButtons, SWT.RADIO);
		remoteButton.setText(Messages.getString("RoofRegisterDevice.wizard.pageRemoteAccess.button1"));
		// setSelection fires no selection event, so the preselection alone neither sets the
		// finished flag nor advances the wizard.
		remoteButton.setSelection(true); // default selection
		remoteButton.addSelectionListener(new RemoteAccessOptionListener(this));

		// Both radios share the accessButtons composite, so SWT keeps them mutually exclusive.
		localButton = new Button(accessButtons, SWT.RADIO);
		localButton.setText(Messages.getString("RoofRegisterDevice.wizard.pageRemoteAccess.button2"));
		localButton.addSelectionListener(new LocalAccessOptionListener(this));
	}

	private void afterLayout() {
	}

	public void widgetDisposed(DisposeEvent e) {
	}

	public RemoteAccessPage getRemoteAccessData() {
		// Narrows the base model to the RemoteAccessPage given to the constructor.
		return (RemoteAccessPage)super.getModel();
	}
	
	@Override
	public WizardStep getModel() {
		return getRemoteAccessData();
	}
}
