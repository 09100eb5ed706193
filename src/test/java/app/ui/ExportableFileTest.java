/*
 * Exports a file from a device folder through FileSystemDriver and the content handle of
 * ExportableFile. The test checks that bytes are written to a .part file that is renamed at the
 * end, that the modification time is kept, and how an existing destination is handled with and
 * without overwrite.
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportableFileTest {
	@TempDir
	Path tmp;

	@Test
	void anExportWritesThroughAPartFileAndRenamesIt() throws Exception {
		File device = new File(tmp.toFile(), "device");
		File target = new File(tmp.toFile(), "target");
		device.mkdir();
		target.mkdir();
		byte[] data = new byte[250000];
		new Random(7).nextBytes(data);
		File source = new File(device, "data.bin");
		Files.write(source.toPath(), data);
		assertTrue(source.setLastModified(1500000000000L));

		BufferStore api = new FileSystemDriver(device);
		// The only file in the device folder is data.bin, so the first object of the listing is
		// its handle.
		ByteBuffer listing = api.duplicateBuffer(api.allocateBuffer());
		ByteBuffer handle = (ByteBuffer) api.readResult(listing, 10).getObjects().get(0);
		api.clearBuffer(listing);
		ContentSource content = new ExportableFile(null, api, handle, null).getContentHandle();
		assertEquals(data.length, content.length());

		File part = new File(target, "data.bin.part");
		File dest = new File(target, "data.bin");
		boolean[] onlyPart = { true };
		long[] written = { 0 };
		// Each addTotal adds to the running byte count and checks that, at that moment, only the
		// .part file exists. The count must end at 250,000.
		ProgressState progress = new ProgressState() {
			@Override
			public void addTotal(long amount) {
				written[0] += amount;
				onlyPart[0] &= part.exists() && !dest.exists();
			}
		};
		assertEquals(dest, content.exportTo(target, FileExtensionSource.fromName("data.bin"), false, progress));
		assertTrue(onlyPart[0]);
		assertEquals(data.length, written[0]);
		assertFalse(part.exists());
		assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
		// The source's modification time is copied onto the exported file.
		assertEquals(1500000000000L, dest.lastModified());

		// Exporting the same content again without overwrite returns the destination. Once the
		// source changes to 3 bytes, the same call throws FileExistsException, and only overwrite
		// set to true replaces the file.
		assertEquals(dest, content.exportTo(target, FileExtensionSource.fromName("data.bin"), false, new ProgressState()));
		Files.write(source.toPath(), new byte[] { 1, 2, 3 });
		assertThrows(FileExistsException.class, () -> content.exportTo(target, FileExtensionSource.fromName("data.bin"), false, new ProgressState()));
		content.exportTo(target, FileExtensionSource.fromName("data.bin"), true, new ProgressState());
		assertEquals(3, dest.length());
		// The handle reads the source as it is now, so it returns the new 3 bytes.
		try (InputStream in = content.getInputStream()) {
			assertArrayEquals(new byte[] { 1, 2, 3 }, in.readAllBytes());
		}
	}
}
