/*
 * Starts the main window, makes an action fail, and reads the error dialog's text through
 * UiDriver.waitFor. Its condition is never true, so the wait ends only with an AssertionError,
 * which carries the dialog's message when one opened or reports a timeout after 10 s. The two
 * failures are pasting a path that does not exist and a startup login with a wrong password.
 */
package app.ui;

import static app.ui.MainWindowSupport.*;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import storage.service.LocalStorageService;

/**
 * An action of the main window that fails shows the error dialog with its message.
 */
class DialogControllerTest {

	private Main main;

	@AfterEach
	void stop() throws Exception {
		MainWindowSupport.stop(main);
	}

	@Test
	void pastingAFileThatIsGoneShowsTheErrorDialog(@TempDir Path base) throws Exception {
		main = start(base);
		login("hal");
		showHome("hal");
		String gone = base.resolve("gone.txt").toString();

		Clipboard clipboard = new Clipboard(Display.getDefault());
		// Puts a file path that was never created on the clipboard as a file transfer, so the
		// paste that follows has nothing to read.
		clipboard.setContents(new Object[] { new String[] { gone } }, new Transfer[] { FileTransfer.getInstance() });
		clipboard.dispose();
		UiDriver.menuItem(ShellView.FILE, Messages.getString("Action.paste")).notifyListeners(SWT.Selection, new Event());

		// The driver closes each error dialog that opens and fails the wait with its message.
		AssertionError shown = assertThrows(AssertionError.class, () -> UiDriver.waitFor(() -> false, 10000));
		assertTrue(shown.getMessage().contains(Messages.getString("Error.FSIPasteFilesFailed.internalError")), shown.getMessage());
	}

	@Test
	void aLoginRefusedAtStartShowsTheErrorDialog(@TempDir Path base) throws Exception {
		System.setProperty(LocalStorageService.DATA_PROPERTY, base.resolve("service").toString());
		// The account exists with the right password, so the refusal at start comes only from the
		// wrong password given through the properties.
		LocalStorageService.open().createAccount("ida", PASSWORD, "ida@example.org");
		System.setProperty("account.name", "ida");
		System.setProperty("account.password", "wrong1");
		// The properties are cleared in finally so that a failing start cannot leave the wrong
		// login for later tests.
		try {
			main = start(base);
		} finally {
			System.clearProperty("account.name");
			System.clearProperty("account.password");
		}

		AssertionError shown = assertThrows(AssertionError.class, () -> UiDriver.waitFor(() -> false, 10000));
		assertTrue(shown.getMessage().contains(Messages.getString("Error.Logor.0")), shown.getMessage());
	}
}
