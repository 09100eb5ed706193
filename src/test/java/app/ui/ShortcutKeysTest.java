package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.wuala.loader2.service.SystemApplicationInfo;

import java.lang.reflect.Method;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShortcutKeysTest {

	@Test
	void servedAsConfigAndBoundToMenus(@TempDir Path base) throws Exception {
		System.setProperty("app.base", base.toString());
		Main main = Main.start(new SystemApplicationInfo(), Display.getDefault());
		try {
			Config config = AppContext.getService(Config.class);
			assertInstanceOf(ShortcutKeys.class, config);
			assertSame(config, AppContext.getService(Config.class));

			MenuItem quit = AppContext.getMainWindow().getMenu(ShellView.FILE).getItem(0);
			assertEquals(SWT.MOD1 | 'Q', quit.getAccelerator());
			assertEquals(SWT.F1, AppContext.getMainWindow().getMenu(ShellView.HELP).getItem(0).getAccelerator());

			// every shortcut the keys define is one SWT understands
			for (Method getter : Config.class.getMethods()) {
				String shortcut = (String) getter.invoke(config);
				if (!shortcut.isEmpty()) {
					assertNotEquals(0, ShellView.toAccelerator(shortcut), getter.getName() + " " + shortcut);
				}
			}
			assertEquals(SWT.MOD1 | SWT.MOD2 | 'N', ShellView.toAccelerator(config.getNewFolderShortcut()));
			assertEquals(SWT.ALT | SWT.ARROW_LEFT, ShellView.toAccelerator(config.getBackShortcut()));
		} finally {
			main.getMainShell().close();
			main.runUntilClosed();
			main.exit();
		}
	}
}
