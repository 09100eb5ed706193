package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.wuala.loader2.service.SystemApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J30: a device's web page opens in a window of the client, which shows the loading progress
 * until the page is there.
 */
class LoginBrowserPageTest {

	private final Display display = Display.getDefault();

	@TempDir
	File base;

	@Test
	void opensTheDeviceWebPage() throws IOException {
		HttpServer device = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		device.createContext("/", exchange -> {
			byte[] page = "<html><body>device settings</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		device.start();
		System.setProperty("app.base", base.getPath());
		Main main = Main.start(new SystemApplicationInfo(), display);
		String url = "http://127.0.0.1:" + device.getAddress().getPort() + "/";
		String[] shown = new String[2];
		boolean[] statusHidden = new boolean[1];
		long end = System.currentTimeMillis() + 30000;
		try {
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
					page.close();
				}
			});
			AppContext.getMainWindow().openUrl(main.getMainShell(), url);
		} finally {
			device.stop(0);
			main.getMainShell().close();
			main.exit();
		}
		assertTrue(statusHidden[0]);
		assertEquals(Messages.getString("configuredevice.DeviceBrowserPopupFacade.title"), shown[0]);
		assertEquals(url, shown[1]);
		for (Shell shell : display.getShells()) {
			assertFalse(shell.getData() instanceof LoginBrowserPage);
		}
	}

	private LoginBrowserPage find() {
		for (Shell shell : display.getShells()) {
			if (shell.getData() instanceof LoginBrowserPage) {
				return (LoginBrowserPage) shell.getData();
			}
		}
		throw new AssertionError("the device web page did not open");
	}

	private static Browser browser(org.eclipse.swt.widgets.Composite parent) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Browser) {
				return (Browser) child;
			}
		}
		throw new AssertionError("no browser");
	}
}
