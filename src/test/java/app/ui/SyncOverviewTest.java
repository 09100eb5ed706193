/*
 * Drives the backup overview end to end. First, Sync now with nobody logged in must show an error.
 * Then, after login, a backup of a folder with two files is created, and once it has run the
 * overview is opened from the Backup menu. Each window is handled by a whenOpen callback
 * registered before the action that opens it, nested in the order the windows appear: overview,
 * settings dialog, filter page and file picker. The callbacks record rows, labels, the run
 * button's state and the settings texts for the assertions that follow the menu call. Last, the
 * saved filter is read back from the backup's configuration and the backup's custom filter is
 * checked.
 */
package app.ui;

import static app.ui.MainWindowSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The backup overview of the main window lists the backups and runs them; its settings show
 * the backup's owner and last run; the filter dialog of one saves the patterns and the files picked
 * to be left out, which the backup then applies.
 */
class SyncOverviewTest {

	/**
	 * Kept in a field so the after-each step can stop the application even when the test fails.
	 */
	private Main main;

	@AfterEach
	void stop() throws Exception {
		MainWindowSupport.stop(main);
	}

	private static void click(ToolItem item) {
		item.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void theOverviewListsAndRunsTheBackupsAndTheFilterDialogSavesWhatIsLeftOut(@TempDir Path base, @TempDir Path user) throws Exception {
		main = start(base);
		// Sync now while nobody is logged in answers with an error.
		String syncNow = Messages.getString("SyncServices.syncNow");
		UiDriver.menuItem(ShellView.BACKUP, syncNow).notifyListeners(SWT.Selection, new Event());
		// A condition that never holds ends the wait either by timeout or by an error dialog, both
		// as an AssertionError; the message check shows it was the error dialog.
		AssertionError shown = assertThrows(AssertionError.class, () -> UiDriver.waitFor(() -> false, 10000));
		assertTrue(shown.getMessage().contains(Messages.getString("Error.Action", syncNow)), shown.getMessage());

		login("fay");
		// The sync services' login hook is called directly after the login helper.
		AppContext.getService(SyncServices.class).onLogin();
		File photos = user.resolve("Photos").toFile();
		photos.mkdirs();
		Files.writeString(new File(photos, "a.jpg").toPath(), "jpeg");
		Files.writeString(new File(photos, "b.jpg").toPath(), "jpeg");
		home().createBackupTask(photos, (byte) 1);
		BackupFolder2 backup = SyncTestSupport.entryFor(home(), photos);
		// Waits until the backup has a last run time and is syncing, so the overview and its
		// settings have a run to show.
		UiDriver.waitFor(() -> backup.getLastRunTime() != null && backup.isSyncing(), 15000);

		List<String> listed = new ArrayList<>();
		List<String> header = new ArrayList<>();
		List<String> settings = new ArrayList<>();
		boolean[] runnable = new boolean[1];
		// Registered before the menu click at the end; the overview's table, labels and tools are
		// read inside this callback.
		whenOpen(s -> s.getData() instanceof OverviewPanel, overview -> {
			Table table = (Table) all(overview).stream().filter(c -> c instanceof Table).findFirst().get();
			header.addAll(UiDriver.labels(overview));
			for (TableItem row : table.getItems()) {
				// Column 1 holds each backup's local path.
				listed.add(row.getText(1));
			}
			// Selecting the first row and sending a Selection event lets the tools act on that
			// backup; the run tool's enabled state is recorded.
			table.setSelection(0);
			table.notifyListeners(SWT.Selection, new Event());
			runnable[0] = tool(overview, Messages.getString("BackupAction.run")).getEnabled();
			// Registered before the settings click; it copies every text field in order and then
			// closes the dialog.
			whenOpen(s -> s.getData() instanceof BackupPropertiesDialog, dialog -> {
				for (Text text : UiDriver.texts(dialog)) {
					settings.add(text.getText());
				}
				dialog.close();
				return true;
			});
			click(tool(overview, Messages.getString("BackupAction.settings")));
			// Registered before the tools click, which opens the filter page.
			whenOpen(s -> s.getData() instanceof FilterDataPage, filter -> {
				// The files picker: b.jpg is unchecked, so it is left out.
				whenOpen(s -> s.getData() instanceof FilterTreeDialog, picker -> {
					Tree tree = (Tree) all(picker).stream().filter(c -> c instanceof Tree).findFirst().get();
					TreeItem b = find(tree.getItems(), "b.jpg");
					// Unchecking b.jpg and sending a CHECK selection event mimics a user's click,
					// so the picker records the file as left out.
					b.setChecked(false);
					Event check = new Event();
					check.item = b;
					check.detail = SWT.CHECK;
					tree.notifyListeners(SWT.Selection, check);
					UiDriver.press(UiDriver.button(picker, Messages.getString("FilterPreviewFacade.ok")));
					return true;
				});
				// The first text field takes the patterns, separated by semicolons.
				UiDriver.texts(filter).get(0).setText("*.tmp;*.log");
				// press selects this radio button before notifying, which makes the filter an
				// excluding one.
				UiDriver.press(UiDriver.button(filter, Messages.getString("FilterType.Excluding") + " :"));
				UiDriver.press(UiDriver.button(filter, Messages.getString("FilterSettingFacade.SelectFilesButton")));
				UiDriver.press(UiDriver.button(filter, Messages.getString("Dialog.Save")));
				return true;
			});
			click(tool(overview, Messages.getString("BackupAction.tools")));
			overview.close();
			return true;
		});
		UiDriver.menuItem(ShellView.BACKUP, Messages.getString("BrowserView.backupOverview")).notifyListeners(SWT.Selection, new Event());

		assertEquals(List.of(photos.getPath()), listed);
		// The header shows SyncOverviewWindow.0 formatted with 1, counting the one backup.
		assertTrue(header.contains(Messages.getString("SyncOverviewWindow.0", 1)), header.toString());
		assertTrue(runnable[0]);
		// folder, local folder, left out, last run, next run, owner, versions kept
		assertEquals(NameFormatter.formatDate(backup.getLastRunTime().getTimeInMillis()), settings.get(3));
		assertEquals("fay", settings.get(5));

		ArrayElementNode element = backup.getConfig().getFilterElement();
		// The filter element is loaded with a blocking call before the set is built from it.
		element.getBlocking(0);
		FilterSet saved = FilterSet.create(null, element.getTypeInfo(), backup.getConfig());
		// The saved filter string keeps the patterns and ends with a semicolon.
		assertEquals("*.tmp;*.log;", saved.buildFilterString());
		// The file left out in the picker is stored besides the patterns, so the set has
		// exceptions.
		assertFalse(saved.hasNoExceptions());
		// The sync of the folder applies the saved filter.
		assertTrue(SyncTestSupport.await(() -> backup.getCustomFilter() != null));
		// a.jpg passes, b.jpg is left out by the picker, and run.log is left out by the *.log
		// pattern.
		assertTrue(backup.getCustomFilter().acceptsFile(new File(photos, "a.jpg"), "a.jpg"));
		assertFalse(backup.getCustomFilter().acceptsFile(new File(photos, "b.jpg"), "b.jpg"));
		assertFalse(backup.getCustomFilter().acceptsFile(new File(photos, "run.log"), "run.log"));
	}
}
