/*
 * Checks the status port, a line-based socket service that reports the sync state code of a local
 * path. The test syncs a local folder and waits for the port number to appear in the properties.
 * It then asks about one file that is synced, changed locally, or being downloaded, and about one
 * path outside the folder. Each answer is polled with await, because the state changes on other
 * threads.
 */
package app.ui;

import static app.ui.SyncTestSupport.await;
import static app.ui.SyncTestSupport.remote;
import static app.ui.SyncTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileStatusManagerTest {

	@AfterEach
	void stop() throws Exception {
		SyncTestSupport.stop();
	}

	/**
	 * One request is the absolute path on a line, and the reply is the next line, a state code as
	 * text.
	 */
	private static String ask(BufferedReader in, PrintWriter out, File file) throws Exception {
		out.println(file.getAbsolutePath());
		return in.readLine();
	}

	@Test
	void aClientOfTheStatusPortGetsTheCodeOfAPath(@TempDir Path dir) throws Exception {
		SharedFolderNode home = SyncTestSupport.loginAndStart(dir, "gina");
		// Set before sync starts, so that the status server starts and publishes its port under
		// infoport.
		AppContext2.properties.saveProperty("infoserver.autostart", "true");
		File local = dir.resolve("Work").toFile();
		File done = new File(local, "done.txt");
		File busy = new File(local, "busy.txt");
		write(done, "done");
		write(busy, "busy");
		home.createScheduledBackupTask(local, (byte) 2, Period.DAY, null, null);
		BackupFolder2 sync = SyncTestSupport.entryFor(home, local);
		SyncTestSupport.startSync();
		assertTrue(await(() -> remote(home, "busy.txt") != null && remote(home, "done.txt") != null));
		assertTrue(await(() -> AppContext2.properties.getProperty("infoport") != null));
		int port = Integer.parseInt(AppContext2.properties.getProperty("infoport"));

		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			// Autoflush on, so each println reaches the server before readLine waits for the
			// answer.
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			String upToDate = String.valueOf(SyncState2.SYNCHRONIZED.getCode());
			// Exceptions count as a failed poll, so await simply tries again.
			assertTrue(await(() -> {
				try {
					return upToDate.equals(ask(in, out, done));
				} catch (Exception e) {
					return false;
				}
			}));

			// Changed locally and not synced yet.
			Thread.sleep(1100);
			write(done, "done, then changed");
			String modified = String.valueOf(SyncState2.MODIFIED_SYNC.getCode());
			assertTrue(await(() -> {
				try {
					return modified.equals(ask(in, out, done));
				} catch (Exception e) {
					return false;
				}
			}));

			// A download of the file runs.
			FileEntry entry = (FileEntry) remote(home, "busy.txt");
			DownloadRequest download = new DownloadRequest(entry.getCachedFile().getSource().getKey(),
					new Asn1Reader[] { entry.getEntryObject() });
			download.setState(DownloadState.RUNNING);
			AppContext.transfers().add(entry.getId(), download);
			sync.fireEvent(ChangeType.TRANSFER_STATE, download);
			String inProgress = String.valueOf(SyncState2.IN_PROGRESS_SYNC.getCode());
			assertTrue(await(() -> {
				try {
					return inProgress.equals(ask(in, out, busy));
				} catch (Exception e) {
					return false;
				}
			}));
			// elsewhere.txt lies outside the synced folder, so the answer is the NONE code, and it
			// is expected on the first ask.
			assertEquals(String.valueOf(SyncState2.NONE.getCode()), ask(in, out, dir.resolve("elsewhere.txt").toFile()));
		}
	}

}
