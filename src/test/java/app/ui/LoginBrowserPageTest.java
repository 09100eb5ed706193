/*
 * Opens a device's web page from the main window and checks the page window from a timer on the UI
 * thread: its status label is hidden, it has the localized title and the device URL, and its body
 * names the device. The device is declared through the roof.devices property before Main.start.
 * The test waits for the device service to list it and builds the URL from its address. Results
 * leave the timer through arrays, since the anonymous Runnable can only capture effectively final
 * locals.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wuala.loader2.service.SystemApplicationInfo;

import java.io.File;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A device's web page opens in a window of the client, which shows the loading progress
 * until the page is there.
 */
class LoginBrowserPageTest {

	private final Display display = Display.getDefault();

	@TempDir
	File base;

	@Test
	void opensTheDeviceWebPage() throws Exception {
		// A stand-in device on the LAN serves its web page at its address.
		System.setProperty("roof.devices", "attic=" + base);
		System.setProperty("app.base", base.getPath());
		Main main = Main.start(new SystemApplicationInfo(), display);
		UiDriver.waitFor(() -> !AppContext.getDeviceService().all().isEmpty(), 20000);
		String url = "http://" + ((NasDevice) AppContext.getDeviceService().all().get(0)).getAddress().getHostAddress() + "/";
		String[] shown = new String[3];
		boolean[] statusHidden = new boolean[1];
		// The deadline is shared with the timer, so polling stops after 30 s even if the status
		// label stays visible; statusHidden then stays false and the assertion fails.
		long end = System.currentTimeMillis() + 30000;
		try {
			// Scheduled before openUrl so that the polling already waits on the event loop when
			// the page window opens; each tick looks again 200 ms later while the label is still
			// visible.
			display.timerExec(200, new Runnable() {
				public void run() {
					LoginBrowserPage page = find();
					Browser browser = browser(page.getContainer());
					if (page.statusLabel.isVisible() && System.currentTimeMillis() < end) {
						display.timerExec(200, this);
						return;
					}
					statusHidden[0] = !page.statusLabel.isVisible();
					shown[0] = page.getShell().getText();
					shown[1] = browser.getUrl();
					shown[2] = browser.getText();
					// Closing the page here lets the final loop over the shells confirm that no
					// page window is left behind.
					page.close();
				}
			});
			AppContext.getMainWindow().openUrl(main.getMainShell(), url);
		} finally {
			// Cleared in finally so that later starts in the same JVM do not see the device.
			System.clearProperty("roof.devices");
			main.getMainShell().close();
			main.exit();
		}
		assertTrue(statusHidden[0]);
		assertEquals(Messages.getString("configuredevice.DeviceBrowserPopupFacade.title"), shown[0]);
		assertEquals(url, shown[1]);
		assertTrue(shown[2].contains("<h1>attic</h1>"), shown[2]);
		for (Shell shell : display.getShells()) {
			assertFalse(shell.getData() instanceof LoginBrowserPage);
		}
	}

	/**
	 * Page windows are recognized by the LoginBrowserPage set as their shell's data.
	 */
	private LoginBrowserPage find() {
		for (Shell shell : display.getShells()) {
			if (shell.getData() instanceof LoginBrowserPage) {
				return (LoginBrowserPage) shell.getData();
			}
		}
		throw new AssertionError("the device web page did not open");
	}

	/**
	 * Only the direct children of the container are searched, not deeper levels.
	 */
	private static Browser browser(org.eclipse.swt.widgets.Composite parent) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Browser) {
				return (Browser) child;
			}
		}
		throw new AssertionError("no browser");
	}
}
