/*
 * Runs a whole client start and shutdown over a temp base folder. One test checks the main window
 * and its menus. It also checks that closing runs an exit handler once, stops the AppContext2
 * instance and writes the window bounds to settings.properties. The other test starts a second JVM
 * on the same base folder while the first client runs, and expects it to end with exit code 1 and
 * "Store is in use" while the first window stays open.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wuala.loader2.service.SystemApplicationInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

	@Test
	void startOpensMainWindowAndCloseRunsExitHooks(@TempDir Path base) throws Exception {
		System.setProperty("app.base", base.toString());
		Main main = Main.start(new SystemApplicationInfo(), Display.getDefault());
		Shell shell = main.getMainShell();

		assertTrue(shell.isVisible());
		assertSame(shell, AppContext.getMainShell());
		assertEquals(7, shell.getMenuBar().getItemCount());
		UiDriver.menuItem(ShellView.FILE, Messages.getString("Action.pasteToFolder"));
		assertTrue(AppContext2.getInstance().isRunning());

		AtomicInteger exits = new AtomicInteger();
		// The handler is registered after start; one call after shutdown shows that late handlers
		// run too, and only once.
		AppContext.addExitHandler(exits::incrementAndGet);
		shell.close();
		main.runUntilClosed();
		main.exit();

		assertTrue(shell.isDisposed());
		assertEquals(1, exits.get());
		assertFalse(AppContext2.getInstance().isRunning());
		String settings = Files.readString(new File(base.toFile(), "settings.properties").toPath());
		// Only the key is checked, since the stored bounds depend on the screen.
		assertTrue(settings.contains(ShellView.BOUNDS_SETTING + "="), settings);
	}

	@Test
	void aSecondStartOnTheBaseFolderInUseEndsWithAnError(@TempDir Path base) throws Exception {
		System.setProperty("app.base", base.toString());
		Main main = Main.start(new SystemApplicationInfo(), Display.getDefault());
		File output = base.resolve("second.log").toFile();
		// The second JVM uses the same java executable and class path as this one, with app.base
		// pointing at the folder the first client holds.
		Process second = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-cp", System.getProperty("java.class.path"),
				"-Dapp.base=" + base, Main.class.getName()).redirectErrorStream(true).redirectOutput(output).start();
		try {
			// waitFor returns false if the child is still running after 60 s.
			assertTrue(second.waitFor(60, TimeUnit.SECONDS), "still running");
			assertEquals(1, second.exitValue());
			assertTrue(Files.readString(output.toPath()).contains("Store is in use"));
			assertFalse(main.getMainShell().isDisposed());
		} finally {
			// In finally, so a child still running after a timeout is killed.
			second.destroyForcibly();
			main.getMainShell().close();
			main.exit();
		}
	}
}
