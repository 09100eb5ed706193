package app.ui;

import static app.ui.MainWindowSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * After the login, the tree of the main window shows the user's sections, and selecting one
 * lists its items in the file list and names it in the header.
 */
class NavigationPanelTest {

	private Main main;

	@AfterEach
	void stop() throws Exception {
		MainWindowSupport.stop(main);
	}

	@Test
	void theTreeShowsTheSectionsAndSelectingOneListsItsItems(@TempDir Path base) throws Exception {
		main = start(base);
		login("ann");

		UiDriver.waitFor(() -> tree() != null && texts(tree().getItems()).containsAll(
				List.of("ann", NavSection.FRIENDS.getName(), NavSection.GROUPS.getName(), NavSection.REGISTERED_DEVICES.getName())), 20000);

		// My Files (the user's own section) lists the user's top folders.
		TreeItem myFiles = find(tree().getItems(), "ann");
		select(tree(), myFiles);
		UiDriver.waitFor(() -> rows(fileTable()).contains("My Files"), 10000);
		assertEquals(NavSection.MY_FILES, context().getNavigator().getCurrentSection());

		// Friends lists the friend, Groups the group.
		select(tree(), find(tree().getItems(), NavSection.FRIENDS.getName()));
		UiDriver.waitFor(() -> rows(fileTable()).contains("annf"), 10000);
		select(tree(), find(tree().getItems(), NavSection.GROUPS.getName()));
		UiDriver.waitFor(() -> rows(fileTable()).contains("Climbers"), 10000);
		UiDriver.waitFor(() -> UiDriver.labels(AppContext.getMainShell()).contains(NavSection.GROUPS.getName()), 10000);
	}
}
