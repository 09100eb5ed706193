package app.ui;

import static app.ui.MainWindowSupport.all;
import static app.ui.MainWindowSupport.fileTable;
import static app.ui.MainWindowSupport.find;
import static app.ui.MainWindowSupport.login;
import static app.ui.MainWindowSupport.rows;
import static app.ui.MainWindowSupport.select;
import static app.ui.MainWindowSupport.start;
import static app.ui.MainWindowSupport.tree;
import static app.ui.UiDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A device selected in the tree of the main window shows its files and the device bar;
 * once registered, the bar's icon opens its web page and Forget device takes it off My Devices.
 */
class DeviceStatusWidgetTest {

	private final Display display = Display.getDefault();

	private Main main;

	@AfterEach
	void stop() throws Exception {
		MainWindowSupport.stop(main);
		System.clearProperty("roof.devices");
		System.clearProperty("admin.mode");
	}

	static ConfigureDeviceButton bar() {
		for (Control control : all(AppContext.getMainShell())) {
			if (control instanceof ConfigureDeviceButton) {
				return (ConfigureDeviceButton) control;
			}
		}
		throw new AssertionError("no device bar");
	}

	@Test
	void aDeviceShowsItsFilesAndBarAndIsForgotten(@TempDir Path base) throws Exception {
		System.setProperty("admin.mode", "true");
		main = start(base);
		login("dora");
		Path share = Files.createDirectories(base.resolve("share"));
		Files.write(share.resolve("notes.txt"), "hi".getBytes());
		Files.write(share.resolve("photo.jpg"), new byte[] { 1, 2 });
		assertFalse(bar().isVisible());

		// The window is up and has offered what it found at start for registration (nothing yet).
		waitFor(() -> tree() != null && find(tree().getItems(), "dora") != null, 20000);
		while (display.readAndDispatch()) {
		}

		// The device comes on the LAN: under Local Devices it shows its files and the bar, no icon.
		System.setProperty("roof.devices", "shelf=" + share);
		String localName = NavSection.DISCOVERED_DEVICES.getName();
		waitFor(() -> find(tree().getItems(), localName) != null
				&& find(find(tree().getItems(), localName).getItems(), "shelf") != null, 20000);
		select(tree(), find(find(tree().getItems(), localName).getItems(), "shelf"));
		waitFor(() -> rows(fileTable()).containsAll(Arrays.asList("notes.txt", "photo.jpg")), 10000);
		Label icon = (Label) bar().getChildren()[1];
		waitFor(() -> bar().isVisible() && !icon.isVisible(), 10000);

		// Registered, it is under My Devices, where the bar's icon opens its web page.
		NasDevice device = (NasDevice) AppContext.getDeviceService().all().get(0);
		AppContext.getDeviceService().login(device, "admin", "secret1");
		TreeItem mine = find(tree().getItems(), NavSection.REGISTERED_DEVICES.getName());
		waitFor(() -> find(mine.getItems(), "shelf") != null, 20000);
		select(tree(), find(mine.getItems(), "shelf"));
		waitFor(icon::isVisible, 10000);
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
		icon.notifyListeners(SWT.MouseDown, press);
		assertEquals("http://" + device.getAddress().getHostAddress(), opened[0]);

		// Forget device in the Devices menu takes it off My Devices.
		UiDriver.menuItem(ShellView.DEVICES, Messages.getString("Action.forget")).notifyListeners(SWT.Selection, new Event());
		waitFor(() -> find(mine.getItems(), "shelf") == null, 10000);
		assertFalse(device.isRegistered());
	}
}
