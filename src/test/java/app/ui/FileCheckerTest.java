/*
 * Checks that the Check Folder action counts a folder's contents, files in subfolders included.
 * The test builds a folder tree through the item model and opens that folder in the file table. It
 * then registers a handler for the check dialog before choosing the menu item, and finally
 * compares the label the dialog shows with the expected count message.
 */
package app.ui;

import static app.ui.MainWindowSupport.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The folder check of the folder shown counts its files and subfolders.
 */
class FileCheckerTest {

	private Main main;

	@AfterEach
	void stop() throws Exception {
		MainWindowSupport.stop(main);
	}

	/**
	 * Writes the text to a local file under base and adds it to the folder through createFile,
	 * using the modification time of base itself rather than of the new file.
	 */
	private static void upload(DirectoryNode folder, Path base, String name, String text) throws Exception {
		File local = base.resolve(name).toFile();
		Files.writeString(local.toPath(), text);
		folder.createFile(new FileKey(local), null, null, base.toFile().lastModified(), false);
	}

	@Test
	void theCheckCountsTheFilesOfTheFolder(@TempDir Path base) throws Exception {
		main = start(base);
		login("ida");
		SharedFolderNode check = home().createFolder("Check");
		upload(check, base, "one.txt", "1");
		upload(check, base, "two.txt", "22");
		// The third file sits in a subfolder, so the count covers files below the folder as well
		// as the subfolder itself.
		upload(check.createFolder("sub"), base, "three.txt", "333");
		showHome("ida");
		UiDriver.waitFor(() -> rows(fileTable()).contains("Check"), 10000);
		selectRow("Check");
		// A default selection on the selected row acts as a double click and makes Check the
		// navigator's current folder, which the Check Folder action works on.
		fileTable().notifyListeners(SWT.DefaultSelection, new Event());
		UiDriver.waitFor(() -> check.equals(context().getNavigator().getCurrentFolder()), 10000);

		@SuppressWarnings("unchecked")
		List<String>[] shown = new List[1];
		whenOpen(s -> s.getData() instanceof FileCheckDialog, dialog -> {
			FileCheckDialog shownDialog = (FileCheckDialog) dialog.getData();
			// Returns false until the checker reports the complete status, so the labels are only
			// read once counting has finished.
			if (!Messages.getString("FileCheck.Complete").equals(shownDialog.getChecker().getStatus())) {
				return false;
			}
			shownDialog.refreshView();
			shown[0] = UiDriver.labels(dialog);
			dialog.close();
			return true;
		});
		UiDriver.menuItem(ShellView.PROPERTIES, Messages.getString("BrowserView.checkFolder")).notifyListeners(SWT.Selection, new Event());

		// Three files (one.txt, two.txt and three.txt in sub) and one subfolder (sub) give the
		// arguments 3 and 1.
		String count = Messages.getString("FileCheck.Filecount", 3, 1);
		assertTrue(shown[0].contains(count), String.valueOf(shown[0]));
	}
}
