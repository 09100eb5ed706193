/*
 * Finds a device announced through the roof.devices property and checks that the client offers the
 * registration wizard, both after login and from the Devices menu. It then runs the wizard page by
 * page to register the device. Pages are reached by index in wizard.pages, and forward presses
 * Next. stop closes a wizard that is still open, then the main window, and clears the property.
 */
package app.ui;

import static app.ui.UiDriver.button;
import static app.ui.UiDriver.labels;
import static app.ui.UiDriver.menuItem;
import static app.ui.UiDriver.press;
import static app.ui.UiDriver.texts;
import static app.ui.UiDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The registration wizard names a found device, sets its password and registers it.
 */
class RegisterDeviceWizardTest {

	private final Display display = Display.getDefault();

	@TempDir
	File base;

	private Main main;
	private RegisterDeviceWizard wizard;

	@AfterEach
	void stop() {
		if (wizard != null && !wizard.isDisposed()) {
			wizard.close();
		}
		if (main != null) {
			main.getMainShell().close();
			main.exit();
		}
		System.clearProperty("roof.devices");
	}

	@Test
	void registersAFoundDevice() throws Exception {
		// Appends the base-36 form of nanoTime modulo 1000000 to "office", so the device name
		// changes from run to run; the device's folder is the temporary directory.
		System.setProperty("roof.devices", "office" + Long.toString(System.nanoTime() % 1000000, 36) + "=" + base);
		main = MainWindowSupport.start(base.toPath());
		waitFor(() -> !AppContext.getDeviceService().all().isEmpty(), 20000);
		NasDevice device = (NasDevice) AppContext.getDeviceService().all().get(0);
		assertFalse(device.isRegistered());

		// Once a user is logged in, the main window offers the wizard for each device not registered yet.
		boolean[] offered = new boolean[1];
		// Installed before login so the wizard offered after login is closed as soon as it opens,
		// and the test can go on.
		MainWindowSupport.whenOpen(shell -> shell.getData() instanceof RegisterDeviceWizard, shell -> {
			offered[0] = true;
			shell.close();
			return true;
		});
		MainWindowSupport.login("owner");
		waitFor(() -> offered[0], 20000);

		// The devices menu offers the wizard for each device not registered yet.
		MenuItem register = menuItem(ShellView.DEVICES, Messages.getString("ShellView.registerDevices"));
		boolean[] opened = new boolean[1];
		// notifyListeners below returns only after the wizard closes, so this timer must fire
		// inside the wizard's own event loop; opened is read right after it returns.
		display.timerExec(300, () -> {
			for (Shell shell : display.getShells()) {
				if (shell.getData() instanceof RegisterDeviceWizard) {
					opened[0] = true;
					shell.close();
				}
			}
		});
		register.notifyListeners(SWT.Selection, new Event());
		assertTrue(opened[0]);

		wizard = new RegisterDeviceWizard(main.getMainShell(), new RoofRegisterWizard(device, false));
		wizard.getShell().open();
		// The first page shows the label of the found device.
		assertTrue(labels(wizard.getContainer()).contains(device.getLabel()));
		forward();

		// Page 1's text fields: 0 is the new name, 2 the password and 3 its repeat; field 1 is
		// left as it is.
		List<Text> fields = texts((Composite) wizard.pages.get(1).getControl());
		fields.get(0).setText("Office NAS");
		fields.get(2).setText("secret1");
		fields.get(3).setText("secret");
		// Passwords that do not match keep Next disabled.
		assertFalse(button(wizard.getNavigator(), Messages.getString("Invitable.Next")).isEnabled());
		fields.get(3).setText("secret1");
		forward();

		WizardRemoteAccessPage access = (WizardRemoteAccessPage) wizard.pages.get(2);
		// Choosing remote access moves on to page 3 without Next.
		press(access.remoteButton);
		waitFor(() -> wizard.current == 3, 5000);
		press(((UserManagementPage3) wizard.pages.get(3)).newUserButton);
		forward();
		waitFor(() -> wizard.current == 4, 5000);

		// After page 4 the device is registered under the new name and listed by the device
		// service.
		assertTrue(device.isRegistered());
		assertEquals("Office NAS", device.getLabel());
		assertTrue(AppContext.getDeviceService().getRegisteredDevices().contains(device));
	}

	/**
	 * Presses the wizard's Next button, found by its label.
	 */
	private void forward() {
		press(button(wizard.getNavigator(), Messages.getString("Invitable.Next")));
	}
}
