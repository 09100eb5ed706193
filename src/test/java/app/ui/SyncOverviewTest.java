package app.ui;

import static app.ui.MainWindowSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J36: the backup overview of the main window lists the backups; the filter dialog of one saves
 * the patterns of the files it leaves out.
 */
class SyncOverviewTest {

	private Main main;

	@AfterEach
	void stop() throws Exception {
		MainWindowSupport.stop(main);
	}

	private static ToolItem tool(Shell shell, String tip) {
		for (Control control : all(shell)) {
			if (control instanceof ToolBar) {
				for (ToolItem item : ((ToolBar) control).getItems()) {
					if (tip.equals(item.getToolTipText())) {
						return item;
					}
				}
			}
		}
		throw new AssertionError("no button " + tip);
	}

	@Test
	void theOverviewListsTheBackupsAndTheFilterDialogSavesThePatterns(@TempDir Path base) throws Exception {
		main = start(base);
		login("fay");
		File photos = base.resolve("Photos").toFile();
		photos.mkdirs();
		Files.writeString(new File(photos, "a.jpg").toPath(), "jpeg");
		home().createBackupTask(photos, (byte) 1);
		BackupFolder2 backup = SyncTestSupport.entryFor(home(), photos);

		List<String> listed = new ArrayList<>();
		whenOpen(s -> s.getData() instanceof OverviewPanel, overview -> {
			Table table = (Table) all(overview).stream().filter(c -> c instanceof Table).findFirst().get();
			if (table.getItemCount() == 0) {
				return false;
			}
			for (TableItem row : table.getItems()) {
				listed.add(row.getText(1));
			}
			table.setSelection(0);
			table.notifyListeners(SWT.Selection, new Event());
			whenOpen(s -> s.getData() instanceof FilterDataPage, filter -> {
				UiDriver.texts(filter).get(0).setText("*.tmp;<regex>.*\\.log");
				UiDriver.press(UiDriver.button(filter, Messages.getString("Dialog.Save")));
				return true;
			});
			tool(overview, Messages.getString("BackupAction.tools")).notifyListeners(SWT.Selection, new Event());
			overview.close();
			return true;
		});
		UiDriver.menuItem(ShellView.BACKUP, Messages.getString("BrowserView.backupOverview")).notifyListeners(SWT.Selection, new Event());

		assertEquals(List.of(photos.getPath()), listed);
		ArrayElementNode element = backup.getConfig().getFilterElement();
		element.getBlocking(0);
		String saved = FilterSet.create(null, element.getTypeInfo(), backup.getConfig()).buildFilterString();
		assertTrue(saved.equals("*.tmp;<regex>.*\\.log;"), saved);
	}
}
