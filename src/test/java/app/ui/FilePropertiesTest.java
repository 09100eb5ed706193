package app.ui;

import static app.ui.MainWindowSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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
 * J34: the properties dialog of a file shows its name, size, dates and owner; the access rights of
 * a shared folder list its readers, and the change-rights dialog makes one a writer.
 */
class FilePropertiesTest {

	private Main main;

	@AfterEach
	void stop() throws Exception {
		MainWindowSupport.stop(main);
	}

	private static FolderRef userKey(String name) {
		return AppContext.getService(CoreContext.class).find(new FileExtensionSource(name)).getKeyRef();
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
		selectRow("notes.txt");

		UiDriver.menuItem(ShellView.PROPERTIES, Messages.getString("Action.properties")).notifyListeners(SWT.Selection, new Event());
		Shell dialog = null;
		for (Shell shell : AppContext.getMainShell().getShells()) {
			if (shell.getChildren().length > 0 && shell.getChildren()[0] instanceof FilePropertiesComposite) {
				dialog = shell;
			}
		}
		assertNotNull(dialog);
		FileNode file = home().getChild(new FileExtensionSource("notes.txt"));
		List<String> labels = UiDriver.labels(dialog);
		assertTrue(labels.contains("notes.txt"), labels.toString());
		assertTrue(labels.contains(NameFormatter.formatSize(11)), labels.toString());
		assertTrue(labels.contains(NameFormatter.formatDate(file.getCreated())), labels.toString());
		assertTrue(labels.contains(NameFormatter.formatDate(file.getModifiedTime())), labels.toString());
		assertTrue(labels.contains("cat"), labels.toString());
	}

	@Test
	void theRightsOfASharedFolderAreShownAndChanged(@TempDir Path base) throws Exception {
		main = start(base);
		login("dan");
		SharedFolderNode team = home().createFolder("Team");
		team.setPermissions(Set.of(userKey("danf")), Set.of());

		// The access-rights tab of the properties of a shared folder.
		Shell shell = new Shell(AppContext.getMainShell());
		shell.setLayout(new FillLayout());
		PermissionsPane pane = new PermissionsPane(shell, new EditAccess(team));
		shell.open();
		UiDriver.waitFor(() -> find(pane.tree.getItems(), "danf") != null, 10000);
		assertNull(find(pane.tree.getItems(), "danf").getImage(3));

		// Change rights: the friend becomes a writer.
		whenOpen(s -> s.getData() instanceof ChangeRightsDialog, dialog -> {
			Combo mode = (Combo) all(dialog).stream().filter(c -> c instanceof Combo).findFirst().orElse(null);
			if (mode == null) {
				return false;
			}
			mode.select(1);
			mode.notifyListeners(SWT.Selection, new Event());
			UiDriver.press(UiDriver.button(dialog, Messages.getString("BackupPane.apply")));
			dialog.close();
			return true;
		});
		UiDriver.press(UiDriver.button(shell, Messages.getString("PermissionsPane.ChangeRights")));

		SharedFolder record = (SharedFolder) team.getFolder2().getCacheOwner().loadChildrenRoot(null, team.getEntryObject(), true);
		assertEquals(Set.of(userKey("danf")), record.getWriters());
		UiDriver.waitFor(() -> {
			TreeItem row = find(pane.tree.getItems(), "danf");
			return row != null && row.getImage(3) != null;
		}, 10000);
		shell.dispose();
	}
}
