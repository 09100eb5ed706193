/*
 * Drives real sync runs between local folders and the remote folder tree. Each test logs in and
 * sets up a backup task for a local folder, finds its BackupFolder2 entry, starts sync and then
 * waits with await on the remote or local state. Remote changes from another client are made by
 * calling createFile with an older revision token. Every new run is requested only once the sync
 * manager is idle.
 */
package app.ui;

import static app.ui.SyncTestSupport.await;
import static app.ui.SyncTestSupport.read;
import static app.ui.SyncTestSupport.remote;
import static app.ui.SyncTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FolderSyncTest {

	@AfterEach
	void stop() throws Exception {
		SyncTestSupport.stop();
	}

	/**
	 * Sorts the names, so the assertions do not depend on the order of the listing.
	 */
	private static List<String> names(List children) {
		return ((List<FileNode>) children).stream().map(FileNode::getNameString).sorted().collect(Collectors.toList());
	}

	/**
	 * Waits until the previous run is over, then requests one more.
	 */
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
		// A synced subfolder of My Files is not a root entry.
		assertFalse(sync.isRoot());
		SyncTestSupport.startSync();
		assertTrue(await(() -> remote(home, "pics/p.jpg") != null && remote(home, "old.txt") != null));
		assertTrue(await(() -> remote(home, "notes.txt") != null));

		// Deleted and added locally.
		assertTrue(await(() -> !sync.getSyncManager().isBusy()));
		// After the first run, one file is deleted and another added locally; the next run must
		// remove old.txt remotely and upload new.txt.
		assertTrue(new File(local, "old.txt").delete());
		write(new File(local, "new.txt"), "new");
		runAgain(sync);
		assertTrue(await(() -> remote(home, "old.txt") == null && remote(home, "new.txt") != null));

		// Changed on both sides: the local version is kept as a copy named after the conflict.
		FileEntry notes = (FileEntry) remote(home, "notes.txt");
		File elsewhere = dir.resolve("other.txt").toFile();
		write(elsewhere, "changed elsewhere");
		// Writing a new version on top of the revision that was synced stands for a change from
		// another client.
		home.createFile((FileToken) notes.getRevision(), new PathKey(elsewhere, "notes.txt"), false, null, null, 0, false);
		assertTrue(await(() -> !sync.getSyncManager().isBusy()));
		// The wait makes the local rewrite get a later timestamp, so both sides have changed since
		// the last run.
		Thread.sleep(1100);
		write(new File(local, "notes.txt"), "changed here");
		runAgain(sync);
		// The copy is named after the base name, a version number and the local folder name,
		// Shared.
		String copy = "notes (conflicting version 1 from Shared).txt";
		assertTrue(await(() -> remote(home, copy) != null), copy);
		// The copy holds the local text (12 bytes) and notes.txt keeps the remote one (17 bytes).
		assertEquals("changed here".length(), remote(home, copy).getSize());
		assertEquals("changed elsewhere".length(), remote(home, "notes.txt").getSize());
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
		assertTrue(await(() -> remote(home, "plan.txt") != null && !sync.getSyncManager().isBusy()));
		// Paused and resumed: the new sync thread's transfer listener takes the old one's place.
		int listeners = sync.getConfig().getListeners().size();
		sync.pause();
		sync.resume();

		FileEntry remotePlan = (FileEntry) remote(home, "plan.txt");
		File elsewhere = dir.resolve("other.txt").toFile();
		write(elsewhere, "final, from another client");
		// The remote version replaces plan.txt; the local copy is unchanged since the last sync,
		// so it is overwritten with no conflict copy.
		home.createFile((FileToken) remotePlan.getRevision(), new PathKey(elsewhere, "plan.txt"), false, null, null, 0, false);
		runAgain(sync);
		assertTrue(await(() -> {
			try {
				return "final, from another client".equals(SyncTestSupport.read(plan));
			} catch (java.io.IOException e) {
				return false;
			}
		}));
		assertTrue(await(() -> !sync.getSyncManager().isBusy()));
		assertEquals(listeners, sync.getConfig().getListeners().size());
	}

	@Test
	void anExportBringsTheFolderIntoAnEmptyLocalFolderAndStaysOutOfItsListing(@TempDir Path dir) throws Exception {
		SharedFolderNode home = SyncTestSupport.loginAndStart(dir, "olga");
		File docs = dir.resolve("docs").toFile();
		write(new File(docs, "a.txt"), "alpha");
		write(new File(docs, "sub/deep/b.txt"), "bravo");
		// Backs up docs, with a nested path, into a folder in My Files.
		home.createBackupTask(docs, (byte) 1);
		BackupFolder2 backup = SyncTestSupport.entryFor(home, docs);
		SyncServices services = SyncTestSupport.startSync();
		assertTrue(await(() -> remote(backup, "a.txt") != null && remote(backup, "sub/deep/b.txt") != null));

		// File > Export of My Files and of the backup folder, each into a new local folder.
		File mine = dir.resolve("out/My Files").toFile();
		File copy = dir.resolve("out/docs").toFile();
		assertTrue(mine.mkdirs() && copy.mkdirs());
		home.createBackupTask(mine, (byte) 2);
		backup.createBackupTask(copy, (byte) 2);
		services.syncNow();
		assertTrue(await(() -> new File(mine, "docs/sub/deep/b.txt").isFile() && new File(copy, "sub/deep/b.txt").isFile()));
		assertEquals("alpha", read(new File(mine, "docs/a.txt")));
		assertEquals("bravo", read(new File(copy, "sub/deep/b.txt")));
		// The export of My Files holds docs, and no nested My Files folder.
		assertFalse(new File(mine, "My Files").exists());

		// The sync entries are no content of the folders: not listed, not drawn, kept by the backup.
		BackupFolder2 sync = SyncTestSupport.entryFor(home, copy);
		// The export entries exist and can be queried, but My Files still lists only docs.
		assertDoesNotThrow(() -> SyncTestSupport.entryFor(home, mine).isSynchronized());
		assertEquals(List.of("docs"), names(home.getChildren(false)));
		write(new File(docs, "c.txt"), "charlie");
		backup.requestSync(new ProgressState());
		assertTrue(await(() -> remote(backup, "c.txt") != null && !backup.getSyncManager().isBusy()));
		// A later run of the backup still lists only its files and sub; the entry of the copy does
		// not show up among them and stays enabled.
		assertEquals(List.of("a.txt", "c.txt", "sub"), names(backup.getChildren(false)));
		assertTrue(sync.getEntry().isEnabled());
	}
}
