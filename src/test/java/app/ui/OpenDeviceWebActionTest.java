package app.ui;

import static app.ui.MainWindowSupport.find;
import static app.ui.MainWindowSupport.login;
import static app.ui.MainWindowSupport.start;
import static app.ui.MainWindowSupport.tree;
import static app.ui.UiDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * In admin mode, the configuration icon of a registered device in the tree of the main window
 * opens the device's web page in a window of the client.
 */
class OpenDeviceWebActionTest {

	private final Display display = Display.getDefault();

	private Main main;

	@AfterEach
	void stop() throws Exception {
		MainWindowSupport.stop(main);
		System.clearProperty("roof.devices");
		System.clearProperty("admin.mode");
		System.clearProperty("view.wideColumn");
	}

	@Test
	void theIconOfARegisteredDeviceOpensItsWebPage(@TempDir Path base) throws Exception {
		System.setProperty("admin.mode", "true");
		// The tree's one column spans the rows, so a press at a row's right end is on the row.
		System.setProperty("view.wideColumn", "true");
		main = start(base);
		login("erin");
		waitFor(() -> tree() != null && find(tree().getItems(), NavSection.REGISTERED_DEVICES.getName()) != null, 20000);
		// The window has offered what it found at start for registration (nothing yet).
		while (display.readAndDispatch()) {
		}

		// A device comes on the LAN and is registered on the account: the tree lists it under My Devices.
		System.setProperty("roof.devices", "attic=" + base);
		waitFor(() -> !AppContext.getDeviceService().all().isEmpty(), 20000);
		NasDevice device = (NasDevice) AppContext.getDeviceService().all().get(0);
		AppContext.getDeviceService().login(device, "admin", "secret1");
		TreeItem section = find(tree().getItems(), NavSection.REGISTERED_DEVICES.getName());
		waitFor(() -> find(section.getItems(), "attic") != null, 20000);
		section.setExpanded(true);

		// A press on the icon at the right end of the device's row, once the row shows there.
		Rectangle panel = tree().getParent().getBounds();
		Rectangle icon = ((NavigationPanel) tree().getParent()).checkIcon.getImage().getBounds();
		Point at = new Point(panel.x + panel.width - 10 - icon.width / 2, 0);
		waitFor(() -> {
			Rectangle row = find(section.getItems(), "attic").getBounds();
			at.y = row.y + row.height / 2;
			return tree().getItem(at) == find(section.getItems(), "attic");
		}, 10000);

		String[] opened = new String[1];
		display.timerExec(300, () -> {
			for (Shell shell : display.getShells()) {
				if (shell.getData() instanceof LoginBrowserPage) {
					opened[0] = ((DeviceBrowserFacade) ((LoginBrowserPage) shell.getData()).getModel()).getUrl();
					shell.close();
				}
			}
		});
		Event press = new Event();
		press.button = 1;
		press.x = at.x;
		press.y = at.y;
		tree().notifyListeners(SWT.MouseDown, press);
		assertEquals("http://" + device.getAddress().getHostAddress(), opened[0]);
	}
}
