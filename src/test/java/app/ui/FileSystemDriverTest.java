/*
 * Checks FileSystemDriver as a BufferStore, where a ByteBuffer acts as a handle to a folder or a
 * file. The first test, rooted at a temp folder, creates a folder and a file through handles,
 * writes the file, trims it and reads it back, then deletes both. The second test, without a root,
 * lists the file system roots. Folder listings go through the list helper.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSystemDriverTest {
	@TempDir
	Path tmp;

	/**
	 * Reads up to 100 entries through a duplicate of the folder handle and clears that duplicate
	 * in finally, even when readResult throws.
	 */
	private static QueryResult list(BufferStore api, ByteBuffer folder) {
		ByteBuffer listing = api.duplicateBuffer(folder);
		try {
			return api.readResult(listing, 100);
		} finally {
			api.clearBuffer(listing);
		}
	}

	@Test
	void listsWritesReadsBackAndDeletesFilesInAFolder() throws Exception {
		File root = tmp.toFile();
		Files.writeString(root.toPath().resolve("old.txt"), "old");
		BufferStore api = new FileSystemDriver(root);
		ByteBuffer top = api.allocateBuffer();

		ByteBuffer folder = api.writeString(top, "docs");
		ByteBuffer file = api.writeName(folder, "note.txt");
		// Opens a write stream on the new file and writes 23 bytes at offset 0.
		ByteBuffer out = api.openStream(file, 2);
		byte[] text = "hello from the file api".getBytes(StandardCharsets.UTF_8);
		api.writeRange(out, 0, ByteBuffer.wrap(text));
		// Seeking the write handle to 10 trims the file: its length then reads as 10, and the
		// content reads back as "hello from".
		api.seekBuffer(out, 10);
		api.releaseBuffer(out);
		api.unlockBuffer(out, 1);
		// After the unlock, the stream handle no longer reads.
		assertThrows(BufferAccessException.class, () -> api.readRange(out, 0, 10, 0));

		QueryResult top2 = list(api, top);
		assertEquals(List.of("docs", "old.txt"), top2.getNames().stream().sorted().toList());
		int docs = top2.getNames().indexOf("docs");
		assertEquals(1, top2.getTypes()[docs]);
		// The top level holds exactly two entries, so 1 - docs is the index of old.txt; the types
		// are 1 for the folder and 2 for the file.
		assertEquals(2, top2.getTypes()[1 - docs]);
		QueryResult inDocs = list(api, (ByteBuffer) top2.getObjects().get(docs));
		assertEquals(List.of("note.txt"), inDocs.getNames());
		assertEquals(10, api.readLength(file));
		assertEquals("note.txt", api.readString(file));

		try (InputStream in = new ByteBufferInputStream(api, file, 0)) {
			assertArrayEquals("hello from".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
		}

		api.flushBuffer(file);
		// flushBuffer removes the file, so it can no longer be opened, and docs lists as empty,
		// which throws.
		assertThrows(BufferAllocException.class, () -> api.openStream(file, 1));
		assertThrows(EmptyListingException.class, () -> list(api, folder));
		api.writeName(api.writeString(folder, "deeper"), "x");
		// docs is removed from the disk even though it holds a nested folder with a file.
		api.markBuffer(folder);
		assertFalse(new File(root, "docs").exists());
		// A second flush of the same, already flushed handle is refused.
		assertThrows(BufferStateException.class, () -> api.flushBuffer(file));
	}

	@Test
	void withoutAMountPointTheRootsAreListedAndHaveNoPath() throws Exception {
		BufferStore api = new FileSystemDriver(null);
		ByteBuffer top = api.allocateBuffer();
		QueryResult roots = list(api, top);
		// With a null root, the top handle lists the file system roots, has an empty name, and has
		// no length.
		assertTrue(roots.getNames().contains(File.listRoots()[0].getPath()));
		assertEquals("", api.readString(top));
		assertThrows(FileSystemNodeBase.class, () -> api.readLength(top));
	}
}
