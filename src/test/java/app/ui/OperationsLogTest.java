/*
 * Drives a mounted drive whose operations log is delayed through a delete followed by a create on
 * the same path, the way an editor saves, then checks the storage side. The original goes to the
 * trash and a new file is uploaded under its name while the log still holds both operations. The
 * test then polls the storage service until the copy's item is gone, and checks that the original
 * carries the new content.
 */
package app.ui;

import static app.ui.SyncTestSupport.await;
import static app.ui.SyncTestSupport.remote;
import static app.ui.SyncTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import storage.service.LocalStorageService;
import storage.service.StorageFault;
import storage.service.StorageService;

/**
 * The drive's operations log delays a delete; when a program saved a new file under the
 * deleted one's name, the original takes the new content as a version and the copy leaves the
 * trash for good.
 */
class OperationsLogTest {

	private MountedFileSystem drive;

	@AfterEach
	void stop() throws Exception {
		if (drive != null) {
			drive.stop();
		}
		System.clearProperty("drive.operations.delay");
		SyncTestSupport.stop();
	}

	/**
	 * Reads the whole cached content as UTF-8; try-with-resources closes the stream even when the
	 * read fails.
	 */
	private static String content(FileEntry entry) throws Exception {
		try (InputStream in = entry.getCachedFile().getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void aFileSavedOverADeletedOneBecomesItsNewVersion(@TempDir Path dir) throws Exception {
		SharedFolderNode home = SyncTestSupport.loginAndStart(dir, "olga");
		// Set before the drive is created and started, so its operations log holds the delete back
		// by this delay.
		System.setProperty("drive.operations.delay", "1500");
		drive = new MountedFileSystem(dir.toString(), dir.resolve("drive").toString());
		drive.start();
		OperationsLog log = drive.getOperationsLog();
		FilePath path = new FilePath("/My Files/doc.txt");

		File one = dir.resolve("one/doc.txt").toFile();
		write(one, "version one");
		home.createFile(new FileKey(one), null, null, 0, false);
		FileEntry original = (FileEntry) remote(home, "doc.txt");
		TrashItem trash = home.getOwner().getTrashItem();

		// The editor deletes the file (into the trash) and saves its new content under the name.
		new TrashJob(original.getEntryObject(), trash).execute();
		// A DELETE followed by a CREATE on one path leaves a create pending, which is the case
		// that turns the new file into a version of the old one.
		log.logOperation(OperationType.DELETE, path, original.getFileElement());
		log.logOperation(OperationType.CREATE, path, null);
		assertTrue(log.hasPendingCreate(path, null));
		File two = dir.resolve("two/doc.txt").toFile();
		write(two, "version two");
		home.createFile(new FileKey(two), null, null, 0, false);
		FileEntry copy = (FileEntry) remote(home, "doc.txt");

		StorageService service = LocalStorageService.open();
		long user = QueryDispatcher.getSession().getUserId().getId();
		// The copy is gone once get throws StorageFault; await keeps polling until that happens.
		assertTrue(await(() -> {
			try {
				service.get(user, copy.getKey().getId());
				return false;
			} catch (StorageFault gone) {
				return true;
			}
		}));
		FileEntry merged = (FileEntry) remote(home, "doc.txt");
		// The original keeps its key, takes the new content, and keeps at least one earlier
		// version.
		assertEquals(original.getKey(), merged.getKey());
		assertEquals("version two", content(merged));
		assertTrue(service.versions(user, original.getKey().getId()).size() >= 1);
		trash.refresh();
		// Neither the original nor the copy stays in the trash.
		assertEquals(0, service.list(user, trash.getKey().getId()).size());
	}
}
