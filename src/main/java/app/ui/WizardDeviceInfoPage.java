/*
 * First registration page when the flow does not come from discovery. It shows the wizard's cached
 * device image next to the device name from the DeviceDetectedPage model, in a two-column row with
 * 20 pixels between them. The constructor builds the layout right away and registers the page for
 * the parent's dispose event.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class WizardDeviceInfoPage extends WizardPageBase2 implements DisposeListener {

	private final RegisterDeviceWizard wizard;

	public WizardDeviceInfoPage(Composite parent, DeviceDetectedPage deviceData, RegisterDeviceWizard wizard) {
		super(parent, deviceData);
		this.wizard = wizard;
		// The layout is built during construction, so the model and wizard must be set before this
		// call, as they are.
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

		addDeviceInfo(content);

		afterLayout();
	}

	private void addDeviceInfo(Composite parent) {
		Composite nameAndImage = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 20;
		nameAndImage.setLayout(layout);

		// getDeviceImage returns null when no device is set or its image fails to load; an SWT
		// Label given null shows no image.
		Image image = wizard.getDeviceImage();
		Label deviceImage = new Label(nameAndImage, SWT.NONE);
		deviceImage.setImage(image);
		
		Label deviceName = new Label(nameAndImage, SWT.NONE);
		// The name grabs the remaining width and is centered vertically against the image.
		deviceName.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		deviceName.setFont(ThemeManager.getInstance().getHeaderFont());
		deviceName.setText(getDeviceData().getDeviceName());
	}

	private void afterLayout() {
	}

	public DeviceDetectedPage getDeviceData() {
		// Narrows the base model to the DeviceDetectedPage given to the constructor.
		return (DeviceDetectedPage)super.getModel();
	}

	public void widgetDisposed(DisposeEvent e) {
	}

	@Override
	public WizardStep getModel() {
		return getDeviceData();
	}
}
