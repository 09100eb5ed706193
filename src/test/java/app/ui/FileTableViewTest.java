package app.ui;

import static app.ui.MainWindowSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file list follows the item model: a folder made there shows up; a double click opens
 * it, typing its first letter selects a row, and Back returns to the folder before. The view modes
 * change its columns. A folder in My Files is deleted from the list and the tree.
 */
class FileTableViewTest {

	private Main main;

	@AfterEach
	void stop() throws Exception {
		MainWindowSupport.stop(main);
	}

	@Test
	void aNewFolderShowsUpAndOpensWithADoubleClick(@TempDir Path base) throws Exception {
		main = start(base);
		login("bea");
		showHome("bea");

		// Made through the item model, the folder shows up in the list and in the tree.
		SharedFolderNode docs = home().createFolder("Docs");
		home().createFolder("Music");
		docs.createFolder("Letters");
		UiDriver.waitFor(() -> rows(fileTable()).containsAll(java.util.List.of("Docs", "Music")), 10000);
		expandHome("Docs");

		// Typing "m" selects Music.
		fileTable().setFocus();
		Event key = new Event();
		key.character = 'm';
		fileTable().notifyListeners(SWT.KeyDown, key);
		assertEquals("Music", fileTable().getSelection()[0].getText(0));

		// A double click on Docs shows what it holds; Back shows My Files again.
		selectRow("Docs");
		fileTable().notifyListeners(SWT.DefaultSelection, new Event());
		UiDriver.waitFor(() -> docs.equals(context().getNavigator().getCurrentFolder()) && rows(fileTable()).contains("Letters"), 10000);
		context().getButtons().getBackAction(null).execute();
		UiDriver.waitFor(() -> rows(fileTable()).contains("Music"), 10000);
		assertEquals(home(), context().getNavigator().getCurrentFolder());

		// The view modes above the list: Details shows every column, Names the names only.
		chooseMode("Details");
		UiDriver.waitFor(() -> fileTable().getColumnCount() == 5 && rows(fileTable()).contains("Music"), 10000);
		chooseMode("Names");
		UiDriver.waitFor(() -> fileTable().getColumnCount() == 1 && rows(fileTable()).contains("Music"), 10000);
	}

	@Test
	void aFolderInMyFilesIsDeletedFromTheListAndTheTree(@TempDir Path base) throws Exception {
		main = start(base);
		login("cy");
		showHome("cy");
		home().createFolder("data1");
		UiDriver.waitFor(() -> rows(fileTable()).contains("data1"), 10000);
		TreeItem homeItem = expandHome("data1");
		AppContext.register(MessageUi.class, new DesktopUi() {
			@Override
			public boolean confirm(Control ctrl, String title, String message) {
				return true;
			}
		});

		// Backspace in the list deletes the selected folder after the user confirms it.
		selectRow("data1");
		Event backspace = new Event();
		backspace.keyCode = SWT.BS;
		fileTable().notifyListeners(SWT.KeyDown, backspace);
		UiDriver.waitFor(() -> !rows(fileTable()).contains("data1") && find(homeItem.getItems(), "data1") == null, 10000);
		assertNull(home().findChild(new FileExtensionSource("data1")));
	}

	/** Clicks the view mode of that name in the header of the window. */
	static void chooseMode(String name) {
		for (Control control : all(AppContext.getMainShell())) {
			if (control instanceof Label && name.equals(((Label) control).getText())) {
				control.notifyListeners(SWT.MouseDown, new Event());
			}
		}
	}
}
