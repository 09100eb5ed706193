package app.ui;

import static app.ui.SyncTestSupport.await;
import static app.ui.SyncTestSupport.remote;
import static app.ui.SyncTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FolderSyncTest {

	@AfterEach
	void stop() throws Exception {
		SyncTestSupport.stop();
	}

	private static void runAgain(BackupFolder2 folder) throws InterruptedException {
		assertTrue(await(() -> !folder.getSyncManager().isBusy()));
		folder.requestSync(new ProgressState());
	}

	@Test
	void localChangesReachTheRemoteFolderAndAConflictLeavesACopy(@TempDir Path dir) throws Exception {
		SharedFolderNode home = SyncTestSupport.loginAndStart(dir, "erin");
		File local = dir.resolve("Shared").toFile();
		write(new File(local, "notes.txt"), "one");
		write(new File(local, "old.txt"), "old");
		write(new File(local, "pics/p.jpg"), "jpeg");

		home.createScheduledBackupTask(local, (byte) 2, Period.DAY, null, null);
		BackupFolder2 sync = SyncTestSupport.entryFor(home, local);
		assertFalse(sync.isRoot());
		SyncTestSupport.startSync();
		assertTrue(await(() -> remote(sync, "pics/p.jpg") != null && remote(sync, "old.txt") != null));
		assertTrue(await(() -> remote(sync, "notes.txt") != null));

		// Deleted and added locally.
		assertTrue(await(() -> !sync.getSyncManager().isBusy()));
		assertTrue(new File(local, "old.txt").delete());
		write(new File(local, "new.txt"), "new");
		runAgain(sync);
		assertTrue(await(() -> remote(sync, "old.txt") == null && remote(sync, "new.txt") != null));

		// Changed on both sides: the local version is kept as a copy named after the conflict.
		FileEntry notes = (FileEntry) remote(sync, "notes.txt");
		File elsewhere = dir.resolve("other.txt").toFile();
		write(elsewhere, "changed elsewhere");
		sync.createFile((FileToken) notes.getRevision(), new PathKey(elsewhere, "notes.txt"), false, null, null, 0, false);
		assertTrue(await(() -> !sync.getSyncManager().isBusy()));
		Thread.sleep(1100);
		write(new File(local, "notes.txt"), "changed here");
		runAgain(sync);
		String copy = "notes (conflicting version 1 from Shared).txt";
		assertTrue(await(() -> remote(sync, copy) != null), copy);
		assertEquals("changed here".length(), remote(sync, copy).getSize());
		assertEquals("changed elsewhere".length(), remote(sync, "notes.txt").getSize());
		assertNotNull(sync.getLastRunTime());
	}

	@Test
	void aNewRemoteVersionReplacesTheUnchangedLocalCopy(@TempDir Path dir) throws Exception {
		SharedFolderNode home = SyncTestSupport.loginAndStart(dir, "nina");
		File local = dir.resolve("Shared").toFile();
		File plan = new File(local, "plan.txt");
		write(plan, "draft");
		home.createScheduledBackupTask(local, (byte) 2, Period.DAY, null, null);
		BackupFolder2 sync = SyncTestSupport.entryFor(home, local);
		SyncTestSupport.startSync();
		assertTrue(await(() -> remote(sync, "plan.txt") != null && !sync.getSyncManager().isBusy()));

		FileEntry remotePlan = (FileEntry) remote(sync, "plan.txt");
		File elsewhere = dir.resolve("other.txt").toFile();
		write(elsewhere, "final, from another client");
		sync.createFile((FileToken) remotePlan.getRevision(), new PathKey(elsewhere, "plan.txt"), false, null, null, 0, false);
		runAgain(sync);
		assertTrue(await(() -> {
			try {
				return "final, from another client".equals(SyncTestSupport.read(plan));
			} catch (java.io.IOException e) {
				return false;
			}
		}));
		assertTrue(await(() -> !sync.getSyncManager().isBusy()));
	}
}
