/*
 * Checks that the sync manager picks up and uploads a backup created while sync runs, and that
 * pausing it halts the backup's runs until resume. SyncTestSupport logs in a new account, starts
 * sync as Main does and polls the remote side for files. The after-each stop ends sync and waits
 * for the sync threads before the temp folder goes.
 */
package app.ui;

import static app.ui.SyncTestSupport.await;
import static app.ui.SyncTestSupport.remote;
import static app.ui.SyncTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SyncManagerTest {

	@AfterEach
	void stop() throws Exception {
		SyncTestSupport.stop();
	}

	@Test
	void aNewBackupStartsByItselfPauseStopsTheRunsAndResumeStartsThemAgain(@TempDir Path dir) throws Exception {
		SharedFolderNode home = SyncTestSupport.loginAndStart(dir, "frank");
		SyncServices sync = SyncTestSupport.startSync();
		SyncManager manager = AppContext.getInstance().getSyncManager();
		// A backup made while the service runs is listed and started by itself (well before the
		// deferred sync 20 s after the login).
		File local = dir.resolve("Photos").toFile();
		write(new File(local, "a.txt"), "a");
		home.createBackupTask(local, (byte) 1);
		BackupFolder2 backup = SyncTestSupport.entryFor(home, local);
		assertTrue(await(() -> manager.getThumbnails().contains(backup), 10000));
		assertTrue(await(() -> remote(backup, "a.txt") != null && !backup.getSyncManager().isBusy()));

		// While paused, a forced sync must not upload the new file; the 3 s sleep gives it time to
		// do so before the file is checked as absent.
		manager.pause();
		assertTrue(manager.isPaused());
		assertTrue(backup.isPaused());
		assertFalse(backup.getSyncManager().isRunning());
		write(new File(local, "b.txt"), "b");
		sync.syncNow();
		Thread.sleep(3000);
		assertNull(remote(backup, "b.txt"));

		// Resume unpauses the backup and restarts its sync manager, so the next forced sync
		// uploads b.txt.
		manager.resume();
		assertFalse(backup.isPaused());
		assertTrue(backup.getSyncManager().isRunning());
		sync.syncNow();
		assertTrue(await(() -> remote(backup, "b.txt") != null));
	}
}
