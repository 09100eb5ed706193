/*
 * Starts the client over a temporary base folder and checks what the client binary provider leaves
 * there. A plain install leaves a launch script naming loader3.jar, the jar itself and an
 * executable wrapper that runs the script with -nogui. A packaged install gives a path under
 * /usr/bin and writes no jar. Both tests start through start, which sets app.base before
 * Main.start, and close runs after each of them.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wuala.loader2.service.IApplicationInfo;
import com.wuala.loader2.service.SystemApplicationInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalBinaryInstallerTest {
	private Main main;

	private IApplicationInfo start(Path base) {
		System.setProperty("app.base", base.toString());
		main = Main.start(new SystemApplicationInfo(), Display.getDefault());
		return AppContext.getService(IApplicationInfo.class);
	}

	@AfterEach
	void close() {
		// The shell is closed first so that runUntilClosed, which processes events until the
		// window is gone, can return; exit follows once that loop has ended.
		main.getMainShell().close();
		main.runUntilClosed();
		main.exit();
		// Only the packaged test sets this property, and a leftover value would turn the next
		// start into a packaged install.
		System.clearProperty("app.package");
	}

	@Test
	void writesLaunchScriptAndWrapperIntoBaseFolder(@TempDir Path base) throws Exception {
		IApplicationInfo info = start(base);
		ClientBinaryProvider provider = AppContext.getService(ClientBinaryProvider.class);

		// The start installed it: the loader asks for the binary as Main plays the loader.
		File[] scripts = base.toFile().listFiles((dir, name) -> new File(dir, name + "cmd").isFile());
		// The filter keeps only names that have a file of the same name plus "cmd" beside them, so
		// this requires exactly one script that has a wrapper.
		assertEquals(1, scripts.length);
		File script = scripts[0];
		assertTrue(script.canExecute());
		String text = Files.readString(script.toPath());
		assertTrue(text.contains("loader3.jar") && !text.contains("loader2.jar"), text);
		assertTrue(new File(base.toFile(), "loader3.jar").isFile());
		File[] wrappers = base.toFile().listFiles((dir, name) -> name.equals(script.getName() + "cmd"));
		assertEquals(1, wrappers.length);
		assertTrue(wrappers[0].canExecute());
		// The wrapper forwards its own arguments after -nogui.
		assertTrue(Files.readString(wrappers[0].toPath()).contains(" -nogui \"$@\""));
		// a second call keeps what is there
		assertEquals(script.getPath(), provider.getBinaryPath(info, false));
	}

	@Test
	void packagedInstallUsesSystemBinaryAndWritesNothing(@TempDir Path base) throws Exception {
		System.setProperty("app.package", "deb");
		IApplicationInfo info = start(base);

		String path = AppContext.getService(ClientBinaryProvider.class).getBinaryPath(info, false);

		assertTrue(path.startsWith("/usr/bin/"), path);
		assertFalse(new File(base.toFile(), "loader3.jar").exists());
	}
}
