/*
 * Runs commands through Main.runCommands with System.out captured, and through CommandHost both as
 * argument arrays and as API messages. It checks the printed text, the exit code, and the cache
 * size and receive rate the running services end up with.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wuala.api.ApiMessage;
import com.wuala.api.CommandExecutionException;
import com.wuala.loader2.service.SystemApplicationInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import storage.service.LocalStorageService;

/**
 * Typed commands as the command wrapper runs them ("-nogui COMMAND ...") through Main.
 */
class CommandDispatcherTest {
	@TempDir
	Path base;

	int exitCode;

	@BeforeEach
	void settings() {
		System.setProperty("app.base", base.toString());
		System.setProperty(LocalStorageService.DATA_PROPERTY, base.resolve("service").toString());
		System.clearProperty("cache.size");
		System.clearProperty("transfer.inrate");
	}

	@AfterEach
	void clear() {
		System.clearProperty("account.name");
		System.clearProperty("account.password");
		System.clearProperty("cache.size");
		System.clearProperty("transfer.inrate");
	}

	/** What Main prints for the arguments (the log too); the exit code goes to exitCode. */
	String run(String... args) {
		// The stream is put back in finally, so a failing command cannot leave System.out captured
		// for later tests.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			exitCode = Main.runCommands(new SystemApplicationInfo(), args);
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	@Test
	void commandsChangeTheRunningCacheAndRateAndShutdownEndsCleanly() throws Exception {
		LocalStorageService.open().createAccount("dora", "secret4", "dora@example.org");
		System.setProperty("account.name", "dora");
		System.setProperty("account.password", "secret4");

		String help = run("-nogui", "help");
		assertEquals(0, exitCode);
		// Seven commands with a session; without one the help lists six, setInrate being left out.
		assertTrue(help.contains("The following 7 commands are available:\n"), help);
		for (String name : new String[] { "doc", "setCacheSize", "setInrate", "shutdown" }) {
			assertTrue(help.contains("\n" + name + "\n"), help);
		}
		assertTrue(run("-nogui", "help", "setCacheSize").contains("No help available for command setCacheSize\n"));

		// 200 MB becomes 200 << 20 = 209,715,200 bytes for the upload cache.
		assertTrue(run("-nogui", "setCacheSize", "200", "MB").contains("New Cache size: 200.0 MB\n"));
		assertEquals(200L << 20, AppContext.getService(UploadCache.class).getMaxSize());
		run("-nogui", "setInrate", "50");
		assertEquals(0, exitCode);
		// The console rate is in kilobytes per second: 50 × 1024 = 51,200.
		assertEquals(51200, AppContext.getService(ConnectionConfig.class).getReceiveBufferSize());

		run("-nogui", "shutdown");
		assertEquals(0, exitCode);
		assertFalse(AppContext2.getInstance().isRunning());
		assertFalse(QueryDispatcher.getSession().isLoggedIn());

		// after a restart the caches and the throttles start with the values set
		System.clearProperty("cache.size");
		System.clearProperty("transfer.inrate");
		run("-nogui", "doc");
		assertEquals(200L << 20, AppContext.getService(UploadCache.class).getMaxSize());
		assertEquals(51200, AppContext.getService(ConnectionConfig.class).getReceiveBufferSize());
	}

	@Test
	void wrongArgumentsPrintTheUsage() {
		String usage = "Usage: setCacheSize AMOUNT UNIT\nExample: setCacheSize 10 GB\n";
		// A non-numeric amount, a missing unit, an unknown unit and a zero amount each print the
		// usage yet still exit with 0.
		for (String[] args : new String[][] { { "ten", "MB" }, { "10" }, { "10", "XB" }, { "0", "MB" } }) {
			String[] line = new String[args.length + 1];
			line[0] = "setCacheSize";
			System.arraycopy(args, 0, line, 1, args.length);
			String output = run(line);
			assertTrue(output.contains(usage), String.join(" ", line) + ": " + output);
			assertEquals(0, exitCode);
		}
		// None of them changed the cache, which keeps its 1 << 30 = 1,073,741,824 byte size.
		assertEquals(1L << 30, AppContext.getService(UploadCache.class).getMaxSize());

		// setInrate is there only with a session
		String help = run("setInrate", "50");
		// No account properties are set in this test, so there is no session and setInrate is
		// unknown: exit code 2 and a help listing six commands.
		assertEquals(2, exitCode);
		assertTrue(help.contains("The following 6 commands"), help);

		// A CommandHost with an empty session still knows setInrate and answers bad arguments with
		// its usage or an "Error: " text.
		CommandHost host = new CommandHost(new AccountSession(null, null));
		assertEquals("Usage: setInrate kilobytePerSecond", host.execute(new String[] { "setInrate" }).trim());
		assertTrue(host.execute(new String[] { "setInrate", "fast" }).startsWith("Error: "));
	}

	@Test
	void apiMessagesRunTheSameCommands() throws Exception {
		AppContext.install(new AppContext(null, null));
		FileSystemHolder.install(new FileSystemHolder(base.toFile()));
		AppContext2.properties.setStore(base.resolve("settings.properties").toFile());
		Main.startItems(Main.startTransfer(base.toFile()));
		CommandHost host = new CommandHost(new AccountSession(null, null));

		ApiMessage reply = host.execute(new ApiMessage("setCacheSize", "5", "MB"));
		assertEquals("New Cache size: 5.0 MB", reply.getItem(0).toString().trim());
		assertEquals(5L << 20, AppContext.getService(UploadCache.class).getMaxSize());
		// the API gives the rate in bytes per second
		assertEquals(0, host.execute(new ApiMessage("setInrate", 20480)).getItems().length);
		assertEquals(20480, AppContext.getService(ConnectionConfig.class).getReceiveBufferSize());

		CommandExecutionException unknown = assertThrows(CommandExecutionException.class,
				() -> host.execute(new ApiMessage("setOutrate", 5)));
		// An unknown command is reported with error code 103; a known one missing its argument
		// throws a StorageCommandException instead.
		assertEquals(103, unknown.getErrorCode());
		assertThrows(StorageCommandException.class, () -> host.execute(new ApiMessage("setInrate")));
		// Runs the registered exit handlers to end the services this test started.
		AppContext.runExitHandlers();
	}
}
