/*
 * Checks the start-up housekeeping of HeapDumper.enableOnOutOfMemory on its dump folder. One test
 * fills the folder with dumps named after timestamps plus some other files, and checks which of
 * them are left. The other test checks that a missing folder path is created.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HeapDumperTest {

	private static void touch(File dir, String name) throws IOException {
		assertTrue(new File(dir, name).createNewFile());
	}

	@Test
	void keepsTheTwoNewestDumps(@TempDir Path tmp) throws IOException {
		File crash = new File(tmp.toFile(), "crash");
		assertTrue(crash.mkdir());
		String prefix = HeapDumper.FILE_PREFIX;
		// Timestamps of 20231231, 20240101, 20240201 and 20240301 are put in mixed order; only the
		// two newest, 20240201 and 20240301, must remain.
		touch(crash, prefix + "20240101120000.hprof");
		touch(crash, prefix + "20240301120000.hprof");
		touch(crash, prefix + "20231231235959.hprof");
		touch(crash, prefix + "20240201120000.hprof");
		// A file with another prefix, and a prefixed file without the .hprof suffix, are not dumps
		// and must both survive.
		touch(crash, "other_20200101000000.hprof");
		touch(crash, prefix + "notes.txt");

		HeapDumper.enableOnOutOfMemory(crash);

		String[] left = crash.list();
		Arrays.sort(left);
		assertArrayEquals(new String[] { "other_20200101000000.hprof", prefix + "20240201120000.hprof",
				prefix + "20240301120000.hprof", prefix + "notes.txt" }, left);
	}

	@Test
	void createsAMissingFolder(@TempDir Path tmp) {
		// Two folder levels are missing; the call creates both.
		File crash = new File(tmp.toFile(), "a/b");

		HeapDumper.enableOnOutOfMemory(crash);

		assertTrue(crash.isDirectory());
	}
}
