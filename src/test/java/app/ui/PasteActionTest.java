/*
 * Pastes clipboard content into folders of the main window and checks the result in the file table
 * and in the folder model. Each test puts files, text or an image on the system clipboard through
 * SWT transfers, fires Paste from the File menu or the toolbar, and waits for the new rows. Two
 * tests paste the same content twice, and the clash shows up in the failure message of a wait that
 * can never succeed.
 */
package app.ui;

import static app.ui.MainWindowSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Files and a folder copied in another program and pasted into a folder of the main window
 * are uploaded into it, also after it was opened in the tree with a row selected in another.
 */
class PasteActionTest {

	private Main main;

	@AfterEach
	void stop() throws Exception {
		MainWindowSupport.stop(main);
	}

	@Test
	void filesOnTheClipboardArePastedIntoTheFolderShown(@TempDir Path base) throws Exception {
		main = start(base);
		login("eve");
		File photo = base.resolve("copied/photo.jpg").toFile();
		File trip = base.resolve("copied/trip").toFile();
		trip.mkdirs();
		// "not really a photo" is 18 bytes, the size asserted for photo.jpg; "day one" below is
		// the 7 bytes asserted for plan.txt.
		Files.writeString(photo.toPath(), "not really a photo");
		Files.writeString(new File(trip, "plan.txt").toPath(), "day one");
		showHome("eve");

		Clipboard clipboard = new Clipboard(Display.getDefault());
		// One FileTransfer entry holds both paths, so a single paste brings in a file and a whole
		// folder with its content.
		clipboard.setContents(new Object[] { new String[] { photo.getPath(), trip.getPath() } }, new Transfer[] { FileTransfer.getInstance() });
		clipboard.dispose();
		// Fires the menu item's Selection listeners directly, without a real click.
		UiDriver.menuItem(ShellView.FILE, Messages.getString("Action.paste")).notifyListeners(SWT.Selection, new Event());

		UiDriver.waitFor(() -> rows(fileTable()).containsAll(List.of("photo.jpg", "trip")), 20000);
		assertEquals(18, home().getChild(new FileExtensionSource("photo.jpg")).getSize());
		DirectoryNode pasted = (DirectoryNode) home().getChild(new FileExtensionSource("trip"));
		assertEquals(7, pasted.getChild(new FileExtensionSource("plan.txt")).getSize());
	}

	@Test
	void afterAFolderIsOpenedInTheTreeTheActionsActOnItAndNotOnTheRowSelectedBefore(@TempDir Path base) throws Exception {
		main = start(base);
		login("gus");
		showHome("gus");
		home().createFolder("data1");
		SharedFolderNode proj = home().createFolder("proj");
		File notes = base.resolve("notes.txt").toFile();
		Files.writeString(notes.toPath(), "notes");
		UiDriver.waitFor(() -> rows(fileTable()).containsAll(List.of("data1", "proj")), 10000);
		// data1 stays selected in the table while proj is opened from the tree; the actions below
		// must act on proj and not on this row.
		selectRow("data1");
		TreeItem homeItem = expandHome("proj");
		Clipboard clipboard = new Clipboard(Display.getDefault());
		clipboard.setContents(new Object[] { new String[] { notes.getPath() } }, new Transfer[] { FileTransfer.getInstance() });
		clipboard.dispose();

		tree().setFocus();
		select(tree(), find(homeItem.getItems(), "proj"));
		// Paste is pressed only once the navigator reports proj as its current folder.
		UiDriver.waitFor(() -> proj.equals(context().getNavigator().getCurrentFolder()), 10000);
		ToolItem paste = tool(AppContext.getMainShell(), Messages.getString("Action.paste"));
		// The toolbar Paste must be enabled for the folder opened through the tree.
		assertTrue(paste.getEnabled());
		paste.notifyListeners(SWT.Selection, new Event());
		UiDriver.waitFor(() -> rows(fileTable()).contains("notes.txt"), 20000);
		// Back up a folder here backs up into the folder shown.
		String[] title = new String[1];
		// Matches the backup dialog by the title prefix the message gives for an empty name,
		// records its full title and closes it.
		whenOpen(s -> s.getText().startsWith(Messages.getString("BackupShortcutTask.title", "")), s -> {
			title[0] = s.getText();
			s.close();
			return true;
		});
		UiDriver.menuItem(ShellView.BACKUP, Messages.getString("Action.backupShortcut")).notifyListeners(SWT.Selection, new Event());
		// The title names proj, the folder shown, and not data1.
		assertEquals(Messages.getString("BackupShortcutTask.title", "proj"), title[0]);
	}

	@Test
	void pastingTheSameTextTwiceReportsTheNameClash(@TempDir Path base) throws Exception {
		main = start(base);
		login("fay");
		showHome("fay");
		Clipboard clipboard = new Clipboard(Display.getDefault());
		clipboard.setContents(new Object[] { "hello there" }, new Transfer[] { TextTransfer.getInstance() });
		clipboard.dispose();
		// The name a pasted text gets; the second paste asks for the same name.
		String name = Messages.getString("TargetNode.textName");

		UiDriver.menuItem(ShellView.FILE, Messages.getString("Action.paste")).notifyListeners(SWT.Selection, new Event());
		UiDriver.waitFor(() -> rows(fileTable()).contains(name), 20000);
		UiDriver.menuItem(ShellView.FILE, Messages.getString("Action.paste")).notifyListeners(SWT.Selection, new Event());

		// The condition never holds, so waitFor throws once its 10000 limit passes; its message
		// must contain the clashing name, which is how the reported clash is checked.
		AssertionError shown = assertThrows(AssertionError.class, () -> UiDriver.waitFor(() -> false, 10000));
		assertTrue(shown.getMessage().contains(name), shown.getMessage());
	}

	@Test
	void pastingTheSameImageTwiceReportsTheNameClash(@TempDir Path base) throws Exception {
		main = start(base);
		login("gil");
		showHome("gil");
		Clipboard clipboard = new Clipboard(Display.getDefault());
		// A 4 by 4, 24-bit image with direct red, green and blue masks.
		ImageData image = new ImageData(4, 4, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		clipboard.setContents(new Object[] { image }, new Transfer[] { ImageTransfer.getInstance() });
		clipboard.dispose();
		// The name a pasted image gets, checked in the same way as the text name.
		String name = Messages.getString("TargetNode.imageName");

		UiDriver.menuItem(ShellView.FILE, Messages.getString("Action.paste")).notifyListeners(SWT.Selection, new Event());
		UiDriver.waitFor(() -> rows(fileTable()).contains(name), 20000);
		UiDriver.menuItem(ShellView.FILE, Messages.getString("Action.paste")).notifyListeners(SWT.Selection, new Event());

		AssertionError shown = assertThrows(AssertionError.class, () -> UiDriver.waitFor(() -> false, 10000));
		assertTrue(shown.getMessage().contains(name), shown.getMessage());
	}
}
