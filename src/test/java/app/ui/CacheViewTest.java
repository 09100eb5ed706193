package app.ui;

import static app.ui.MainWindowSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J38: the share dialog of a folder, opened from its properties, shares the folder with a group.
 */
class CacheViewTest {

	private Main main;

	@AfterEach
	void stop() throws Exception {
		MainWindowSupport.stop(main);
	}

	@Test
	void theGroupBoxSharesTheFolderWithANewGroupNamedAfterIt(@TempDir Path base) throws Exception {
		main = start(base);
		login("gus");
		SharedFolderNode team = home().createFolder("Team");
		team.setPermissions(Set.of(AppContext.getService(CoreContext.class).find(new FileExtensionSource("gusf")).getKeyRef()), Set.of());
		showHome("gus");
		UiDriver.waitFor(() -> rows(fileTable()).contains("Team"), 10000);
		selectRow("Team");
		UiDriver.menuItem(ShellView.PROPERTIES, Messages.getString("Action.properties")).notifyListeners(SWT.Selection, new Event());
		Shell properties = null;
		for (Shell shell : AppContext.getMainShell().getShells()) {
			if (shell.getChildren().length > 0 && shell.getChildren()[0] instanceof FilePropertiesComposite) {
				properties = shell;
			}
		}
		assertNotNull(properties);

		List<String> shown = new ArrayList<>();
		whenOpen(s -> s.getData() instanceof CacheView, dialog -> {
			UiDriver.press(UiDriver.button(dialog, Messages.getString("CacheView.group")));
			shown.addAll(UiDriver.labels(dialog));
			UiDriver.press(UiDriver.button(dialog, Messages.getString("Dialog.OK")));
			return true;
		});
		UiDriver.press(UiDriver.button(properties, Messages.getString("GeneralTab.share")));

		assertTrue(shown.contains("Team"), shown.toString());
		assertTrue(team.hasGroupOwner());
		assertEquals("Team", ((FileNode) team.getOwnerGroup()).getNameString());
	}
}
