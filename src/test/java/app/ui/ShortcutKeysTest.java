/*
 * Starts the whole application and checks that the Config service is a ShortcutKeys instance
 * served as a singleton. It also checks that the shortcuts appear as menu accelerators, that every
 * non-empty shortcut converts to a nonzero SWT accelerator, and that key events sent to the file
 * table paste, go back and go forward. The finally block stops the application even when an
 * assertion fails.
 */
package app.ui;

import static app.ui.MainWindowSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Method;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShortcutKeysTest {

	@Test
	void servedAsConfigAndBoundToMenusAndActions(@TempDir Path base) throws Exception {
		Main main = start(base);
		try {
			Config config = AppContext.getService(Config.class);
			assertInstanceOf(ShortcutKeys.class, config);
			assertSame(config, AppContext.getService(Config.class));

			MenuItem quit = AppContext.getMainWindow().getMenu(ShellView.FILE).getItem(0);
			assertEquals(SWT.MOD1 | 'Q', quit.getAccelerator());
			assertEquals(SWT.F1, AppContext.getMainWindow().getMenu(ShellView.HELP).getItem(0).getAccelerator());

			// every shortcut the keys define is one SWT understands
			for (Method getter : Config.class.getMethods()) {
				String shortcut = (String) getter.invoke(config);
				if (!shortcut.isEmpty()) {
					// A shortcut text that SWT cannot convert yields 0; the failure message names
					// the getter and its text.
					assertNotEquals(0, ShellView.toAccelerator(shortcut), getter.getName() + " " + shortcut);
				}
			}
			// MOD1 is the platform's primary modifier and MOD2 is Shift, so the new-folder
			// shortcut is primary+Shift+N.
			assertEquals(SWT.MOD1 | SWT.MOD2 | 'N', ShellView.toAccelerator(config.getNewFolderShortcut()));
			assertEquals(SWT.ALT | SWT.ARROW_LEFT, ShellView.toAccelerator(config.getBackShortcut()));

			// the window's actions run on their keys: Ctrl+V pastes, Alt+Left goes back, Alt+Right forward
			login("ada");
			showHome("ada");
			SharedFolderNode docs = home().createFolder("Docs");
			UiDriver.waitFor(() -> rows(fileTable()).contains("Docs"), 10000);
			Clipboard clipboard = new Clipboard(Display.getDefault());
			// Plain text is put on the clipboard so that the Ctrl+V press has something to paste.
			clipboard.setContents(new Object[] { "a note" }, new Transfer[] { TextTransfer.getInstance() });
			clipboard.dispose();
			press(SWT.MOD1, 'v');
			// Pasting text creates an entry named by the localized TargetNode.textName string; up
			// to 20 s is allowed.
			UiDriver.waitFor(() -> rows(fileTable()).contains(Messages.getString("TargetNode.textName")), 20000);
			selectRow("Docs");
			// A default-selection event on the selected row opens the folder, as a double click
			// would.
			fileTable().notifyListeners(SWT.DefaultSelection, new Event());
			UiDriver.waitFor(() -> docs.equals(context().getNavigator().getCurrentFolder()), 10000);
			press(SWT.ALT, SWT.ARROW_LEFT);
			// Each check follows the key press directly, so back and forward must finish within
			// the listener call.
			assertEquals(home(), context().getNavigator().getCurrentFolder());
			press(SWT.ALT, SWT.ARROW_RIGHT);
			assertEquals(docs, context().getNavigator().getCurrentFolder());
		} finally {
			stop(main);
		}
	}

	/** Presses the key with the modifiers in the file list. */
	private static void press(int modifiers, int key) {
		// Only the table's listeners see this synthetic KeyDown; the modifiers go in stateMask and
		// the key in keyCode.
		Event event = new Event();
		event.stateMask = modifiers;
		event.keyCode = key;
		fileTable().notifyListeners(SWT.KeyDown, event);
	}
}
