/*
 * Sub-wizard that takes a RoofRegisterWizard model through the device registration pages. The
 * first page is numbered page 1 when the flow comes from discovery; otherwise it is a
 * WizardDeviceInfoPage on the given first step. Later pages are built by number in createPage.
 * Each page change updates the shell title from the model and repacks the container. The device's
 * product image is cached for the pages and disposed with the wizard.
 */
package app.ui;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * sub wizard for registering a device
 */
public class RegisterDeviceWizard extends BaseWizard {
	
	/**
	 * Filled by getDeviceImage, shown by WizardDeviceInfoPage, and released in widgetDisposed.
	 */
	private Image deviceImage;

	public RegisterDeviceWizard(Shell parent, RoofRegisterWizard model) {
		super(parent, model);
	}

	@Override
	protected BasePage createInitialPage(Composite container, WizardStep firstPage) {
		if (((RoofRegisterWizard)getModel()).isFromDiscovery()) {
			try {
				// If creating page 1 fails, the error is reported and null is returned as the
				// initial page.
				current = 1;
				return createPage((RoofRegisterWizard)getModel(), container, 1);
			} catch (ActionException e) {
				AppContext.getErrorReporter().report(e);
				return null;
			}
		} else {
			// Outside discovery the given first step must be a DeviceDetectedPage, or the cast
			// throws.
			return new WizardDeviceInfoPage(container, (DeviceDetectedPage)firstPage, this);
		}
	}
	
	/**
	 * Page numbers 1 to 5 map to page widgets; any other number throws ActionException.
	 */
	protected BasePage createPage(RoofRegisterWizard model, Composite container, int page) throws ActionException {
		switch (page) {
			// For example, page 2 builds the WizardRemoteAccessPage on the model's password page,
			// while 6 throws.
			case 1: return new DeviceSettingsPage(container, model.createIntroPage(), this);
			case 2: return new WizardRemoteAccessPage(container, model.createPasswordPage(), this);
			case 3: return new UserManagementPage3(container, model.createConfigPage(), this);
			case 4: return new WizardFinishPage(container, model.createFinishPage(), this);
			case 5: return new WizardUsersPage(container, model.createUserPage(), this);
			default: throw new ActionException(Messages.getString("Error.Invitable.NoPage", page));
		}
	}
	
	@Override
	protected BaseNavigator createNavigator(Shell container, PageParams model) {
		// A plain NavigatorPanel here, where InvitableWizard uses ClosingPage.
		NavigatorPanel navi = new NavigatorPanel(container, (WizardNavigator) model);
		navi.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return navi;
	}
	
	@Override
	public void goToPage(int newPage) throws ActionException {
		super.goToPage(newPage);
		// Title and pack run after the base page switch, so they reflect the new page.
		getShell().setText(((RoofRegisterWizard)getModel()).getTitle());
		getContainer().pack();
	}

	public Image getDeviceImage() {
		// A null device returns null without caching. A ConfigException prints its stack trace and
		// leaves the cache empty, so later calls try again.
		if (deviceImage == null) {
			NasDevice device = ((RoofRegisterWizard)getModel()).getDevice();
			if(device == null) {
				return null;
			}
			try {
				byte[] bytes = device.getProductImage();
				deviceImage = new Image(getDisplay(), new ByteArrayInputStream(bytes));
			} catch (ConfigException e) {
				e.printStackTrace();
			}
		}
		return deviceImage;
	}
	
	@Override
	public void widgetDisposed(DisposeEvent e) {
		super.widgetDisposed(e);
		// The cached image holds a native resource and is released with the wizard.
		if (deviceImage != null) {
			deviceImage.dispose();
		}
	}
	
	// delegates to the typed overload
	@Override
	protected BasePage createPage(WizardPage3 model, Composite container, int page) throws ActionException {
		return createPage((RoofRegisterWizard)model, container, page);
	}
}
