/*
 * Drives the properties dialog of the main window for files and folders. Each test logs a user in,
 * creates items through the item model, shows My Files and opens the dialog on a row through the
 * Properties menu. Dialogs that open from a button press are handled by callbacks registered with
 * whenOpen before the press. The last test builds the access-rights pane in its own shell and
 * reads the changed rights back from the stored folder record.
 */
package app.ui;

import static app.ui.MainWindowSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The properties dialog of a file shows its name, size, dates and owner; the access rights of
 * a shared folder list its readers, and the change-rights dialog makes one a writer.
 */
class FilePropertiesTest {

	private Main main;

	@AfterEach
	void stop() throws Exception {
		MainWindowSupport.stop(main);
	}

	/**
	 * Looks up the user of that name through the core service and returns the key reference used
	 * in permission sets.
	 */
	private static FolderRef userKey(String name) {
		return AppContext.getService(CoreContext.class).find(new FileExtensionSource(name)).getKeyRef();
	}

	/** Opens the properties dialog of the row through the Properties menu. */
	private static Shell openProperties(String row) {
		selectRow(row);
		UiDriver.menuItem(ShellView.PROPERTIES, Messages.getString("Action.properties")).notifyListeners(SWT.Selection, new Event());
		// The dialog is found as the child shell of the main shell whose first child is a
		// FilePropertiesComposite. Any other open child shell is skipped.
		for (Shell shell : AppContext.getMainShell().getShells()) {
			if (shell.getChildren().length > 0 && shell.getChildren()[0] instanceof FilePropertiesComposite) {
				return shell;
			}
		}
		// Reached when the menu action opened no such shell.
		throw new AssertionError("no properties dialog");
	}

	@Test
	void theDialogOfAFileShowsItsNameSizeDatesAndOwner(@TempDir Path base) throws Exception {
		main = start(base);
		login("cat");
		File local = base.resolve("notes.txt").toFile();
		Files.writeString(local.toPath(), "hello world");
		home().createFile(new FileKey(local), null, null, base.toFile().lastModified(), false);
		showHome("cat");
		UiDriver.waitFor(() -> rows(fileTable()).contains("notes.txt"), 10000);

		Shell dialog = openProperties("notes.txt");
		FileNode file = home().getChild(new FileExtensionSource("notes.txt"));
		List<String> labels = UiDriver.labels(dialog);
		assertTrue(labels.contains("notes.txt"), labels.toString());
		// The file holds "hello world", 11 bytes, so the size label must be the formatted 11.
		assertTrue(labels.contains(NameFormatter.formatSize(11)), labels.toString());
		assertTrue(labels.contains(NameFormatter.formatDate(file.getCreated())), labels.toString());
		assertTrue(labels.contains(NameFormatter.formatDate(file.getModifiedTime())), labels.toString());
		assertTrue(labels.contains("cat"), labels.toString());
	}

	@Test
	void theDialogOfAFolderTheUserOwnsOpensTheShareDialog(@TempDir Path base) throws Exception {
		main = start(base);
		login("meg");
		home().createFolder("Team");
		showHome("meg");
		UiDriver.waitFor(() -> rows(fileTable()).contains("Team"), 10000);
		Shell dialog = openProperties("Team");

		// Filled by the handler with the CacheView that the Share button opens, so the test can
		// read its model after the press.
		CacheView[] shared = new CacheView[1];
		whenOpen(s -> s.getData() instanceof CacheView, s -> {
			shared[0] = (CacheView) s.getData();
			s.close();
			return true;
		});
		UiDriver.press(UiDriver.button(dialog, Messages.getString("GeneralTab.share")));
		// The share model of the opened view must refer to the folder whose properties were shown.
		assertEquals("Team", ((ShareModel) shared[0].getModel()).getFolder().getNameString());
	}

	@Test
	void stopSharingMakesAPublicFolderPrivate(@TempDir Path base) throws Exception {
		main = start(base);
		login("ned");
		SharedFolderNode open = home().createFolder("Open");
		// The folder gets a private link and is made public first, so there is sharing to stop.
		open.createPrivateLink();
		open.makePublic();
		showHome("ned");
		UiDriver.waitFor(() -> rows(fileTable()).contains("Open"), 10000);
		Shell dialog = openProperties("Open");

		// In the opened share view, Unshare and then OK stop the sharing.
		whenOpen(s -> s.getData() instanceof CacheView, s -> {
			UiDriver.press(UiDriver.button(s, Messages.getString("CacheView.unshare")));
			UiDriver.press(UiDriver.button(s, Messages.getString("Dialog.OK")));
			return true;
		});
		UiDriver.press(UiDriver.button(dialog, Messages.getString("GeneralTab.share")));
		// Stopping is seen through the folder node, which must stop reporting itself as public
		// within ten seconds.
		UiDriver.waitFor(() -> !open.isPublic(), 10000);
	}

	@Test
	void theRightsOfASharedFolderAreShownAndChanged(@TempDir Path base) throws Exception {
		main = start(base);
		login("dan");
		SharedFolderNode team = home().createFolder("Team");
		// danf goes into the first permission set and the second stays empty; the tree below
		// confirms that danf is listed but is not yet a writer.
		team.setPermissions(Set.of(userKey("danf")), Set.of());

		// The access-rights tab of the properties of a shared folder.
		Shell shell = new Shell(AppContext.getMainShell());
		shell.setLayout(new FillLayout());
		PermissionsPane pane = new PermissionsPane(shell, new EditAccess(team));
		shell.open();
		UiDriver.waitFor(() -> find(pane.tree.getItems(), "danf") != null, 10000);
		// Column 3 carries the writer mark; it has no image before the change.
		assertNull(find(pane.tree.getItems(), "danf").getImage(3));

		// Change rights: the friend becomes a writer. A folder without a group is in simple mode.
		boolean[] simple = new boolean[1];
		whenOpen(s -> s.getData() instanceof ChangeRightsDialog, dialog -> {
			// The dialog may open before its combo exists; returning false then leaves the handler
			// to be tried again later.
			Combo mode = (Combo) all(dialog).stream().filter(c -> c instanceof Combo).findFirst().orElse(null);
			if (mode == null) {
				return false;
			}
			simple[0] = UiDriver.button(dialog, Messages.getString("BackupPane.simple")).getSelection();
			// Selecting entry 1 and firing Selection makes the friend a writer, as the later
			// writer check shows.
			mode.select(1);
			mode.notifyListeners(SWT.Selection, new Event());
			UiDriver.press(UiDriver.button(dialog, Messages.getString("BackupPane.apply")));
			dialog.close();
			return true;
		});
		UiDriver.press(UiDriver.button(shell, Messages.getString("PermissionsPane.ChangeRights")));
		assertTrue(simple[0]);

		// The rights are read back from the folder record loaded through the cache owner, not from
		// the node, so the assertion sees what Apply stored.
		SharedFolder record = (SharedFolder) team.getFolder2().getCacheOwner().loadChildrenRoot(null, team.getEntryObject(), true);
		assertEquals(Set.of(userKey("danf")), record.getWriters());
		// The pane refreshes on its own; the wait passes once danf's row shows the writer image in
		// column 3.
		UiDriver.waitFor(() -> {
			TreeItem row = find(pane.tree.getItems(), "danf");
			return row != null && row.getImage(3) != null;
		}, 10000);
		shell.dispose();
	}
}
