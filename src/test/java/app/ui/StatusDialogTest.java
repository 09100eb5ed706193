/*
 * Starts the application, opens the file-system status dialog from the Status menu and records
 * what it shows. It records the three state flags of the dialog's model, the texts of all its
 * labels, and the text of its details window. Because the menu call opens the dialog, open
 * schedules a timer runnable first. The runnable polls until every state is known, collects the
 * values, presses the details button and closes the dialog. The first test registers settings with
 * a mount point, and the second runs without one. The middle state follows whether /dev/fuse
 * exists on the machine running the test.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wuala.loader2.service.SystemApplicationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The status menu of the main window opens the dialog that shows the file-system states.
 */
class StatusDialogTest {

	/**
	 * Display.getDefault creates the display on its first use on this thread, so every widget call
	 * here must run on this same thread.
	 */
	private final Display display = Display.getDefault();

	/**
	 * Serves as the mount point and, through its base subfolder, as the application's base
	 * directory.
	 */
	@TempDir
	File mountPoint;

	@Test
	void showsTheFileSystemStates() {
		Main main = start();
		// Settings for the Linux FUSE driver at the temp mount point. Registering them as the
		// LanStatusSource makes the dialog's model read these states.
		FsSettings settings = new FsSettings(FsDriverType.LINUXFUSE, mountPoint, true);
		AppContext.register(LanStatusSource.class, () -> settings);
		List<String> shown = new ArrayList<>();
		// One-slot arrays let the anonymous runnable write its results back to the test method.
		Boolean[][] states = new Boolean[1][];
		String[] details = new String[1];
		open(main, shown, states, details);

		boolean driver = new File("/dev/fuse").exists();
		// With a mount point set, the first state is true, the second follows whether /dev/fuse
		// exists, and the third is false.
		assertArrayEquals(new Boolean[] { true, driver, false }, states[0]);
		for (String label : settings.getLabelNames()) {
			assertTrue(shown.contains(label), label);
		}
		assertNotNull(details[0]);
		// The third line of the trimmed details text pairs the third label name with the localized
		// No.
		assertEquals(settings.getLabelNames()[2] + ": " + Messages.getString("FsSettings.No"), details[0].trim().split("\n")[2]);
	}

	@Test
	void withoutAMountPointTheDriveShowsAsNotMounted() {
		// Main starts no drive without -Dapp.mount.
		Main main = start();
		List<String> shown = new ArrayList<>();
		Boolean[][] states = new Boolean[1][];
		String[] details = new String[1];
		open(main, shown, states, details);

		// Without a mount point the first state is false and the dialog shows the NoMountPoint
		// label.
		assertArrayEquals(new Boolean[] { false, new File("/dev/fuse").exists(), false }, states[0]);
		assertTrue(shown.contains(Messages.getString("FsSettings.NoMountPoint")), shown.toString());
		assertEquals(Messages.getString("FsSettings.NoMountPoint") + ": " + Messages.getString("FsSettings.No"), details[0].trim().split("\n")[2]);
	}

	private Main start() {
		// The app.base property must be set before Main.start; it stays set after the test.
		System.setProperty("app.base", new File(mountPoint, "base").getPath());
		return Main.start(new SystemApplicationInfo(), display);
	}

	/** Opens the dialog from the Status menu; keeps the states once known, the labels and the details text. */
	private void open(Main main, List<String> shown, Boolean[][] states, String[] details) {
		// Scheduled before the menu click, so it runs while the dialog is showing.
		display.timerExec(100, new Runnable() {
			public void run() {
				StatusDialog dialog = find();
				LanStatusFacade model = (LanStatusFacade) dialog.getModel();
				// A null state means the model is still working, so the runnable schedules itself
				// again 100 ms later and reads nothing yet.
				if (Arrays.asList(model.getStates()).contains(null)) {
					display.timerExec(100, this);
					return;
				}
				// Cloned, so later changes to the model's array cannot alter the recorded states.
				states[0] = model.getStates().clone();
				collectLabels(dialog.getShell(), shown);
				Button detailsButton = findButton(dialog.getShell(), Messages.getString("JLanStatusFacade.16"));
				// Pressing the details button opens a child shell, which is then searched for
				// among the dialog's shells.
				detailsButton.notifyListeners(SWT.Selection, null);
				for (Shell child : dialog.getShell().getShells()) {
					// The details window is recognized as a child shell holding exactly one Text
					// control.
					if (child.getChildren().length == 1 && child.getChildren()[0] instanceof Text) {
						details[0] = ((Text) child.getChildren()[0]).getText();
					}
				}
				// Closing the dialog lets the menu's selection call return.
				dialog.close();
			}
		});
		try {
			UiDriver.menuItem(ShellView.STATUS, Messages.getString("ShellView.fileSystemStatus")).notifyListeners(SWT.Selection, new Event());
		} finally {
			main.getMainShell().close();
			main.exit();
		}
	}

	/**
	 * The dialog is recognized by the StatusDialog object stored as its shell's data; if none is
	 * open, an AssertionError is thrown.
	 */
	private StatusDialog find() {
		for (Shell shell : display.getShells()) {
			if (shell.getData() instanceof StatusDialog) {
				return (StatusDialog) shell.getData();
			}
		}
		throw new AssertionError("no status dialog open");
	}

	/**
	 * Walks the tree depth first and adds the text of every Label at any depth, in child order.
	 */
	private static void collectLabels(Composite parent, List<String> texts) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Label) {
				texts.add(((Label) child).getText());
			} else if (child instanceof Composite) {
				collectLabels((Composite) child, texts);
			}
		}
	}

	/**
	 * Depth-first search for the first Button whose text equals the given text; returns null when
	 * there is none.
	 */
	private static Button findButton(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				return (Button) child;
			} else if (child instanceof Composite) {
				Button found = findButton((Composite) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
