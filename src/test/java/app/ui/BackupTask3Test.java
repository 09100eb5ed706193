package app.ui;

import static app.ui.SyncTestSupport.await;
import static app.ui.SyncTestSupport.read;
import static app.ui.SyncTestSupport.remote;
import static app.ui.SyncTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackupTask3Test {

	@AfterEach
	void stop() throws Exception {
		SyncTestSupport.stop();
	}

	@Test
	void folderIsBackedUpChangesFollowOnTheNextRunARestoreWritesItBackAndAStopKeepsIt(@TempDir Path dir, @TempDir Path user) throws Exception {
		SharedFolderNode home = SyncTestSupport.loginAndStart(dir, "bob");
		// The user's folder, outside the client's own folder (which filters never take along).
		File local = user.resolve("Documents").toFile();
		write(new File(local, "a.txt"), "alpha");
		write(new File(local, "sub/b.txt"), "bravo");
		write(new File(local, "sub/deep/c.bin"), "charlie");
		write(new File(local, ".secret"), "hidden");
		write(new File(local, "draft.tmp"), "temp");
		write(new File(local, "~$report.docx"), "lock");
		write(new File(local, "run.log"), "excluded by the regex");

		// A backup of the folder, leaving out *.log, run by the sync thread Main starts.
		home.createBackupTask(local, (byte) 1);
		BackupFolder2 backup = SyncTestSupport.entryFor(home, local);
		assertTrue(backup.isRoot());
		backup.createTask(ExclusionRule.parse("<regex>.*\\.log"), null, SyncFrequency.DAY);
		SyncTestSupport.startSync();

		assertTrue(await(() -> remote(backup, "sub/deep/c.bin") != null));
		assertTrue(await(() -> remote(backup, "a.txt") != null && remote(backup, "sub/b.txt") != null));
		assertEquals(5, remote(backup, "a.txt").getSize());
		for (String excluded : new String[] { ".secret", "draft.tmp", "~$report.docx", "run.log" }) {
			assertNull(remote(backup, excluded), excluded);
		}

		// Changed, added and deleted locally: the same on the next run.
		assertTrue(await(() -> !backup.getSyncManager().isBusy()));
		write(new File(local, "a.txt"), "alpha, changed");
		write(new File(local, "sub/d.txt"), "delta");
		assertTrue(new File(local, "sub/b.txt").delete());
		backup.requestSync(new ProgressState());
		assertTrue(await(() -> remote(backup, "sub/d.txt") != null && remote(backup, "sub/b.txt") == null
				&& remote(backup, "a.txt").getSize() == 14));

		// A restore writes the backed-up folder into a new place.
		File restored = dir.resolve("restored").toFile();
		new RestoreTask(backup.getEntryObject(), restored).execute();
		assertEquals("alpha, changed", read(new File(restored, "a.txt")));
		assertEquals("delta", read(new File(restored, "sub/d.txt")));
		assertEquals("charlie", read(new File(restored, "sub/deep/c.bin")));
		assertFalse(new File(restored, "sub/b.txt").exists());
		assertFalse(new File(restored, "run.log").exists());
		assertNotNull(backup.getLastRunTime());

		// What the settings page leaves out, and then the filter saved on the filter page, is left
		// out from the next run on.
		BackupPropertiesPage settings = new BackupPropertiesPage(backup);
		settings.save("*.csv", settings.getFolder(), settings.getPath(), settings.getNextBackup(), settings.getFrequencyIndex());
		write(new File(local, "sheet.csv"), "1,2");
		write(new File(local, "e.txt"), "echo");
		backup.requestSync(new ProgressState());
		assertTrue(await(() -> remote(backup, "e.txt") != null && !backup.getSyncManager().isBusy()));
		assertNull(remote(backup, "sheet.csv"));
		FilterSet.create(null, DefaultFilterManager.fromPatterns(local.getPath(), "*.md;<regex>old[0-9]\\.txt", false).toConfig(), backup.getConfig()).save();
		backup.commit();
		write(new File(local, "notes.md"), "# notes");
		write(new File(local, "old1.txt"), "left out by the saved regex");
		write(new File(local, "f.txt"), "foxtrot");
		backup.requestSync(new ProgressState());
		assertTrue(await(() -> remote(backup, "f.txt") != null && !backup.getSyncManager().isBusy()));
		assertNull(remote(backup, "notes.md"));
		assertNull(remote(backup, "old1.txt"));

		// Stopping the backup leaves the folder and its files on the service.
		backup.pause();
		home.createRemoveAction(backup);
		AppContext.getService(SyncServices.class).syncNow();
		// A sync already pending when syncNow is called runs on the timer thread instead.
		assertTrue(await(() -> !AppContext.getInstance().getSyncManager().getThumbnails().contains(backup)));
		assertNotNull(remote(backup, "f.txt"));
	}
}
