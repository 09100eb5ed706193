/*
 * Drives the device discovery wizard from start to finish against StandInDevice entries listed in
 * the roof.devices system property, then reads back what the wizard wrote onto the chosen device.
 * Each test sets the property and starts the main window through start, opens its own wizard with
 * openWizard, and moves between pages by their index in wizard.pages. After each Next press it
 * waits on wizard.current. The main window and the wizard are kept in fields so that stop can
 * close both and clear the property after every test, including one that fails partway.
 */
package app.ui;

import static app.ui.UiDriver.button;
import static app.ui.UiDriver.enter;
import static app.ui.UiDriver.labels;
import static app.ui.UiDriver.link;
import static app.ui.UiDriver.menuItem;
import static app.ui.UiDriver.press;
import static app.ui.UiDriver.texts;
import static app.ui.UiDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wuala.roof.discovery.StandInDevice;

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
 * The devices menu opens the discovery wizard, which finds the stand-in devices, lets the
 * user pick and name one, create an account or set an admin, add users, and leaves those values
 * on the device.
 */
class DeviceDiscoveryWizardTest {

	private final Display display = Display.getDefault();
	/**
	 * A short base-36 suffix taken from System.nanoTime modulo 1,000,000; it changes the device
	 * and account names on each run.
	 */
	private final String tag = Long.toString(System.nanoTime() % 1000000, 36);

	@TempDir
	File base;

	private Main main;
	private InvitableWizard wizard;

	/**
	 * The property is set before MainWindowSupport.start so the window started next sees it. The
	 * tests write it as name=directory pairs joined by commas, and an empty string means no
	 * devices.
	 */
	private void start(String devices) {
		System.setProperty("roof.devices", devices);
		main = MainWindowSupport.start(base.toPath());
	}

	/**
	 * The wizard is closed before the main shell, and main.exit runs after the shell closes.
	 * Clearing roof.devices keeps one test's devices out of the next test.
	 */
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

	/**
	 * onLayout is called before the shell opens. The instance is stored in the field so the tests
	 * can inspect its pages and stop can dispose of it.
	 */
	private InvitableWizard openWizard() {
		wizard = new InvitableWizard(main.getMainShell());
		wizard.onLayout();
		wizard.getShell().open();
		return wizard;
	}

	/**
	 * Polls for up to 20 s. In these tests the page numbers are 1 searching, 2 configure, 3 device
	 * list, 4 no device, 6 account creation, 7 offline settings, 9 invite and 11 users.
	 */
	private void showsPage(int page) {
		waitFor(() -> wizard.current == page, 20000);
	}

	/**
	 * Finds the navigator button by its localized Next label, so this fails if that message key
	 * changes.
	 */
	private void forward() {
		press(button(wizard.getNavigator(), Messages.getString("Invitable.Next")));
	}

	@Test
	void setsUpAFoundDeviceOnANewAccount() {
		String first = "nas1" + tag;
		String second = "nas2" + tag;
		// Two devices, both backed by the temp directory. Picking the second one later shows that
		// the chosen button decides the device, not the list order.
		start(first + "=" + base + "," + second + "=" + base);

		// The devices menu of the main window opens the wizard.
		MenuItem find = menuItem(ShellView.DEVICES, Messages.getString("ShellView.findDevices"));
		boolean[] opened = new boolean[1];
		// The timer is scheduled before the selection so that it fires while the wizard opened by
		// the menu is showing. It closes that shell, which lets notifyListeners return, and sets
		// opened[0] so the assertion can prove the menu opened it.
		display.timerExec(300, () -> {
			for (Shell shell : display.getShells()) {
				if (shell.getData() instanceof InvitableWizard) {
					opened[0] = true;
					shell.close();
				}
			}
		});
		find.notifyListeners(SWT.Selection, new Event());
		assertTrue(opened[0]);

		// A separate wizard is opened here so the test keeps a reference to it.
		openWizard();
		showsPage(3);
		press(button((Composite) wizard.pages.get(3).getControl(), second));
		forward();
		showsPage(2);
		((DeviceConfigurePage) wizard.pages.get(2)).nameText.setText("Family NAS");
		forward();
		// With automatic set-up still on, naming the device leads to account creation (page 6).
		// The offline test turns it off and reaches page 7 instead.
		showsPage(6);

		AccountCreationPage account = (AccountCreationPage) wizard.pages.get(6);
		// Choosing "no account" makes the fields below create a new account rather than log in.
		press(account.noAccountButton);
		account.usernameText.setText("alice" + tag);
		account.emailText.setText("alice" + tag + "@example.org");
		account.passwordText.setText("secret12");
		account.confirmPasswordText.setText("secret12");
		// Once logged in, the main window offers the registration wizard for each device found: closed.
		MainWindowSupport.whenOpen(shell -> shell.getData() instanceof RegisterDeviceWizard, shell -> {
			shell.close();
			return false;
		});
		forward();
		showsPage(9);

		// The first text on the invite page takes an address, and pressing Enter adds it as a
		// label in the container.
		Text invite = texts((Composite) wizard.pages.get(9).getControl()).get(0);
		invite.setText("bob" + tag + "@example.org");
		enter(invite);
		assertTrue(labels(wizard.getContainer()).contains("bob" + tag + "@example.org"));
		press(button(wizard.getNavigator(), Messages.getString("Invitable.Finish")));
		waitFor(wizard::isDisposed, 5000);

		// The model is still readable after the wizard is disposed, and the device's address leads
		// to its StandInDevice.
		NasDevice device = ((DeviceDiscoveryWizard) wizard.getModel()).getSelectedDevice();
		StandInDevice standIn = StandInDevice.at(device.getAddress());
		assertEquals("Family NAS", standIn.getLabel());
		assertEquals("alice" + tag, standIn.getAdmin());
		assertEquals("secret12", standIn.getUsers().get("alice" + tag));
		assertEquals(-1, standIn.welcome_status());
		assertTrue(device.isRegistered());
	}

	@Test
	void setsAdminAndUsersOfflineAndRefusesShortPasswords() {
		String name = "nas3" + tag;
		start(name + "=" + base);
		openWizard();
		showsPage(2);
		// The configure page is reached at once because only one device is listed.
		DeviceConfigurePage configure = (DeviceConfigurePage) wizard.pages.get(2);
		// The link of the status row switches the automatic set-up off: the admin is set by hand.
		link((Composite) configure.getControl()).notifyListeners(SWT.Selection, new Event());
		assertFalse(((DeviceDiscoveryWizard) wizard.getModel()).isAutoStart());
		forward();
		// With automatic set-up off, Next goes to the offline settings (page 7), where the admin
		// password is set by hand.
		showsPage(7);

		List<Text> fields = texts((Composite) wizard.pages.get(7).getControl());
		Text password = fields.get(1);
		Text confirm = fields.get(2);
		// Next stays disabled while the fields are empty and also with a three-character password,
		// which shows the too-short error in the header. A seven-character password ("secret1") is
		// accepted.
		assertFalse(button(wizard.getNavigator(), Messages.getString("Invitable.Next")).isEnabled());
		password.setText("abc");
		confirm.setText("abc");
		assertFalse(button(wizard.getNavigator(), Messages.getString("Invitable.Next")).isEnabled());
		assertTrue(labels(wizard.getHeader()).contains(Messages.getString("DeviceDiscovery.wizard.pageNasOfflineSettings.error.PasswordTooShort")));
		password.setText("secret1");
		confirm.setText("secret1");
		forward();
		showsPage(11);

		// Page 11 holds name, password and confirmation fields. Enter on the name field adds the
		// user before Finish.
		List<Text> user = texts((Composite) wizard.pages.get(11).getControl());
		user.get(0).setText("carol");
		user.get(1).setText("carolpw1");
		user.get(2).setText("carolpw1");
		enter(user.get(0));
		press(button(wizard.getNavigator(), Messages.getString("Invitable.Finish")));
		waitFor(wizard::isDisposed, 5000);

		StandInDevice standIn = StandInDevice.at(((DeviceDiscoveryWizard) wizard.getModel()).getSelectedDevice().getAddress());
		// The offline admin account ends up named "admin", with the password entered on page 7.
		assertEquals("admin", standIn.getAdmin());
		assertEquals("secret1", standIn.getUsers().get("admin"));
		assertEquals("carolpw1", standIn.getUsers().get("carol"));
	}

	@Test
	void showsTheNoDevicePageWhenNothingIsFound() {
		start("");
		openWizard();
		// With nothing listed, the wizard starts on the searching page (1).
		assertEquals(1, wizard.current);
		// The page gives up after 90 s without a device; the test does not wait that long.
		((DeviceDiscoveryWizard) wizard.getModel()).getDiscoveryPage().onTimeout();
		showsPage(4);
		assertTrue(labels(wizard.getContainer()).contains(Messages.getString("DeviceDiscovery.wizard.pageNoDevice.description")));
		// Next is disabled on the no-device page because there is nothing to continue with.
		assertFalse(button(wizard.getNavigator(), Messages.getString("Invitable.Next")).isEnabled());
	}
}
