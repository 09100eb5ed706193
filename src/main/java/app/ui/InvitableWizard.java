/*
 * Wizard shell for the device discovery flow, built around a DeviceDiscoveryWizard model that gets
 * this wizard as its callback. Pages are created by number in createPage and fetched via getPage.
 * goToPage resizes the shell to the target page's height, hides the old page, then initializes and
 * shows the new one and lays it out, all with redraw suspended. Errors reported through the
 * callback are shown on the display thread by ErrorDialogTask2. The selected device's product
 * image is loaded on first use, cached, and disposed with the widget.
 */
package app.ui;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Invitable wizard connected to the context of main invitable wizard flow
 */
public class InvitableWizard extends BaseWizard implements WizardCallback {
	
	private static final Logger log = LoggerFactory.getLogger(InvitableWizard.class);
	
	/**
	 * Cached by getDeviceImage on first successful load and released in widgetDisposed.
	 */
	private Image deviceImage;
	
	/**
	 * Registers this wizard as the model's WizardCallback right after the base wizard is built.
	 */
	public InvitableWizard(Shell parent) {
		super(parent, new DeviceDiscoveryWizard());
		
		((DeviceDiscoveryWizard)getModel()).setCallback((WizardCallback)this);
	}
	
	@Override
	public void showMessage(Severity severity, String message) {
		super.showMessage(severity, message);
	}
	
	@Override
	public void onLayout() {
		super.onLayout();		
	}

	@Override
	protected int getNavigatorHeight() {
		return 50;
	}
	
	protected Shell createShell(Shell parent, DeviceDiscoveryWizard model, int shellStyle) {
		// Resize is cleared from the requested style, so the user cannot resize the shell;
		// goToPage sets its size instead.
		Shell shell = super.createShell(parent, model, shellStyle & ~(SWT.RESIZE));
		shell.setMinimumSize(500, 260);
		return shell;
	}
	
	@Override
	protected BasePage createInitialPage(Composite container, WizardStep firstPage) {
		// Page 1 is always the first page here, whatever firstPage holds. If creating it fails,
		// the error is reported and null is returned.
		current = 1;
		try {
			return createPage((DeviceDiscoveryWizard)getModel(), container, 1);
		} catch (ActionException e) {
			AppContext.getErrorReporter().report(e);
			return null;
		}
	}
	
	/**
	 * Page numbers 1 to 12 map to page widgets; any other number throws ActionException.
	 */
	protected BasePage createPage(DeviceDiscoveryWizard model, Composite container, int page) throws ActionException {
		// For example, page 3 builds a DeviceSelectionPage on the model's chooser page, while 0 or
		// 13 throws.
		switch (page) {
			case 1: return new ConnectProgressPage(container, model.getDiscoveryPage(), this);
			case 2: return new DeviceConfigurePage(container, model.createConfigurePage(), this);
			case 3: return new DeviceSelectionPage(container, model.createChooserPage(), this);
			case 4: return new NoDeviceWizardPage(container, model.createWelcomePage(), this);
			case 5: return new ClientHelpPage(container, model.createHelpClientPage(), this);
			case 6: return new AccountCreationPage(container, model.createSummaryPage(), this);
			case 7: return new NasOfflineSettingsPage(container, model.createDeviceSetupPage(), this);
			case 8: return new DeviceHelpPage(container, model.createHelpDevicePage(), this);
			case 9: return new UserMgtOnlinePage2(container, model.createFinishPage(), this);
			case 10: return new ProgressPage(container, model.createConnectionTestPage(), this);
			case 11: return new UserManagementWizardPage(container, model.createProgressPage(), this);
			case 12: return new ProgressWizardPage(container, model.createCredentialsPage(), this);
			default: throw new ActionException(Messages.getString("Error.Invitable.NoPage", page));
		}
	}
	
	@Override
	protected BaseNavigator createNavigator(Shell container, PageParams model) {
		// Uses ClosingPage so the navigator's done action closes this shell for results -1 and 0.
		NavigatorPanel navi = new ClosingPage(container, (WizardNavigator)model);
		navi.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return navi;
	}
	
	@Override
	public void goToPage(int newPage) throws ActionException {
		// Re-selecting the current page returns at once, skipping the resize and
		// re-initialization.
		if (current == newPage) return;

		WizardPage2 nextPage = getPage(newPage);
		
		// Width stays fixed at 500 while the height follows the target page, e.g. 500 by the
		// page's getHeight value.
		getShell().setSize(500, nextPage.getHeight());
		// Redraw is resumed in the finally block, so a throwing step does not leave the shell with
		// painting suspended.
		WidgetFactory.suspendRedraw(getShell());
		try {
			WizardPage2 page = getPage(newPage);
			BasePage oldPage = pages.get(current);
			// The old page may be absent from pages, so null is checked before hiding it.
			if (oldPage != null){ 
				oldPage.getControl().setVisible(false);
			}
			page.getPageModel().initialize();
			page.getControl().setVisible(true);
		
			// current is updated before buildLayout and the navigator update, so both work on the
			// new page.
			current = newPage;
			buildLayout(getContainer(), page);
			getNavigator().update();
			page.refreshView();
			getShell().setText(((DeviceDiscoveryWizard)getModel()).getTitle());
		} finally {
			WidgetFactory.resumeRedraw(getShell());
		}
	}
	
	public WizardPage2 getPage(int pageId) throws ActionException {
		// Calls the base fetchPage directly; the fetchPage override below routes back here, so
		// calling this.fetchPage would recurse.
		return (WizardPage2)super.fetchPage(pageId);
	}

	public boolean isInvitable() {
		return ((DeviceDiscoveryWizard)getModel()).isReady();
	}
	
	@Override
	public void reportError(ActionException e) {
		// syncExec runs the dialog task on the display thread and blocks the caller until that
		// task returns.
		getShell().getDisplay().syncExec(new ErrorDialogTask2(this, e));
	}
	
	int getHeaderHeight() {
		return getHeader().getSize().y;
	}
	
	/**
	 * Returns the navigator's current height in pixels.
	 */
	int getContentHeight() {
		return getNavigator().getSize().y;
	}
	
	public Image getDeviceImage() {
		// A null device returns null without caching, so a later call tries again. A
		// ConfigException is logged and leaves the cache empty, so it is also retried.
		if (deviceImage == null) {
			NasDevice device = ((DeviceDiscoveryWizard)getModel()).getSelectedDevice();
			if (device == null) {
				log.warn("could not get device image: device is null");
				return null;
			}
			try {
				byte[] bytes = device.getProductImage();
				deviceImage = new Image(getDisplay(), new ByteArrayInputStream(bytes));
			} catch (ConfigException e) {
				log.warn("could not get device image for device " + device.getDeviceName(), e);
			}
		}
		return deviceImage;
	}
	
	@Override
	public void widgetDisposed(DisposeEvent e) {
		super.widgetDisposed(e);
		// The image holds a native resource, so it is released together with the wizard.
		if (deviceImage != null) {
			deviceImage.dispose();
		}
	}
	
	// delegates to the typed overload
	@Override
	protected BasePage createPage(WizardPage3 model, Composite container, int page) throws ActionException {
		return createPage((DeviceDiscoveryWizard)model, container, page);
	}
	
	// delegates to the typed overload
	@Override
	protected Shell createShell(Shell parent, WizardPage3 model, int shellStyle) {
		return createShell(parent, (DeviceDiscoveryWizard)model, shellStyle);
	}
	
	// returns the page with the narrower page type
	@Override
	public BasePage fetchPage(int pageId) throws ActionException {
		return getPage(pageId);
	}
}
