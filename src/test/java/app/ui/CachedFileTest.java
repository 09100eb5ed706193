/*
 * Uploads a local file through a logged-in client and then works on it only through the remote
 * entry's CachedFile: reading, exporting to a folder or a file, and writing bytes that replace the
 * remote content. Replacing is asynchronous, so the new content is polled for through a fresh
 * CachedFile.
 */
package app.ui;

import static app.ui.SyncTestSupport.await;
import static app.ui.SyncTestSupport.read;
import static app.ui.SyncTestSupport.remote;
import static app.ui.SyncTestSupport.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CachedFileTest {

	@AfterEach
	void stop() throws Exception {
		SyncTestSupport.stop();
	}

	@Test
	void theContentOfARemoteFileIsReadExportedAndReplaced(@TempDir Path dir) throws Exception {
		SharedFolderNode home = SyncTestSupport.loginAndStart(dir, "hank");
		File local = dir.resolve("plan.txt").toFile();
		write(local, "the plan, version one");
		home.createFile(new FileKey(local), null, null, 0, false);
		FileEntry entry = (FileEntry) remote(home, "plan.txt");

		CachedFile cached = entry.getCachedFile();
		assertEquals(local.length(), cached.length());
		try (InputStream in = cached.getInputStream()) {
			assertEquals("the plan, version one", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		File exported = cached.exportTo(dir.resolve("export").toFile(), entry.getName(), false, new ProgressState());
		assertEquals("the plan, version one", read(exported));
		// Exporting must leave no partial file beside the result.
		assertFalse(new File(exported.getParentFile(), "plan.txt.part_0").exists());
		File taken = dir.resolve("taken.txt").toFile();
		write(taken, "something else");
		// The target already exists, so with these flags the export must throw rather than write
		// over it.
		assertThrows(TargetExistsException.class, () -> cached.exportToFile(taken, false, new ProgressState(), true));

		// Written through the cached file: the remote file gets the new content.
		Object token = cached.getWriteToken();
		byte[] two = "TWO".getBytes(StandardCharsets.UTF_8);
		// Offset 18 is where "one" starts in "the plan, version one" (4 + 5 + 1 + 7 + 1 = 18), so
		// its three bytes become "TWO".
		cached.writeAt(token, 18, two, 0, two.length);
		// Replacing takes the version the entry holds now; afterwards this CachedFile reports
		// itself invalid, so the check below reads through a new one.
		cached.replaceContent(token, entry.getRecord().getVersion(), true);
		assertFalse(cached.isValid());
		assertTrue(await(() -> {
			try (InputStream in = ((FileEntry) remote(home, "plan.txt")).getCachedFile().getInputStream()) {
				return "the plan, version TWO".equals(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (Exception e) {
				return false;
			}
		}));
	}

	@Test
	void aContentWhosePiecesRepeatIsExportedWhole(@TempDir Path dir) throws Exception {
		SharedFolderNode home = SyncTestSupport.loginAndStart(dir, "iris");
		File local = dir.resolve("zeros.bin").toFile();
		// 2 × 4 × 1024 × 1024 + 1 = 8,388,609 zero bytes, so the content's pieces repeat one
		// another; the export must still come out at full length.
		java.nio.file.Files.write(local.toPath(), new byte[2 * 4 * 1024 * 1024 + 1]);
		home.createFile(new FileKey(local), null, null, 0, false);
		CachedFile cached = ((FileEntry) remote(home, "zeros.bin")).getCachedFile();
		File exported = dir.resolve("zeros-again.bin").toFile();
		cached.exportToFile(exported, false, new ProgressState(), true);
		assertEquals(local.length(), exported.length());
	}
}
