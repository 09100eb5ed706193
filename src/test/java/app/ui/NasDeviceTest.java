/*
 * Checks device access through one DeviceRegistry, started once for the class over a static temp
 * folder. Devices are declared in the roof.devices property as label=folder and found by label in
 * the registry's snapshot. The tests list and export a device's files, read and change its setup
 * state and product image, and check that a device without a setup service is not offered. The
 * helpers poll because devices and their answers arrive later: device waits up to 10 s, and
 * welcomeDone and productImage try up to 500 times, 20 ms apart, treating ConfigException as an
 * answer still on its way.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NasDeviceTest {
	@TempDir
	static Path base;

	static DeviceRegistry registry;

	@BeforeAll
	static void start() throws Exception {
		registry = DeviceRegistryTest.startAs(base, "browser");
	}

	static NasDevice device(DeviceRegistry registry, String label) throws InterruptedException {
		// nanoTime is used because it is unaffected by changes to the wall clock.
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (System.nanoTime() < end) {
			NasDevice d = DeviceRegistryTest.find(registry.snapshot(), label);
			if (d != null)
				return d;
			Thread.sleep(20);
		}
		throw new AssertionError("no device " + label);
	}

	/** The welcome state as the device reports it; asked again while the answer is on its way. */
	static boolean welcomeDone(NasDevice device) throws Exception {
		for (int i = 0; i < 500; i++) {
			try {
				return device.checkWelcomeXp();
			} catch (ConfigException pending) {
				Thread.sleep(20);
			}
		}
		throw new AssertionError("no welcome state from " + device.getLabel());
	}

	/** The product image from the device's infos service; asked again while it is on its way. */
	static byte[] productImage(NasDevice device) throws Exception {
		for (int i = 0; i < 500; i++) {
			try {
				return device.getProductImage();
			} catch (ConfigException pending) {
				Thread.sleep(20);
			}
		}
		throw new AssertionError("no product image from " + device.getLabel());
	}

	/**
	 * Matches on the last name of each child's path; null if no child has that name.
	 */
	static BrowseNode child(ContainerNode folder, String name) {
		for (BrowseNode n : folder.listChildren(false)) {
			if (n.getPath().getName().equals(name))
				return n;
		}
		return null;
	}

	@Test
	void filesListThroughFileIoAndExportByteForByte(@TempDir Path target) throws Exception {
		Path share = base.resolve("share");
		Files.createDirectories(share.resolve("docs"));
		byte[] report = new byte[250000];
		// A fixed seed gives the same 250000 bytes on every run.
		new Random(7).nextBytes(report);
		Files.write(share.resolve("docs/report.bin"), report);
		Files.write(share.resolve("readme.txt"), "hello".getBytes());
		System.setProperty("roof.devices", "files=" + share);

		NasDevice nas = device(registry, "files");
		// The two children are docs and readme.txt.
		assertEquals(2, nas.countChildren());
		DeviceFileEntry docs = (DeviceFileEntry) child(nas, "docs");
		assertTrue(child(nas, "readme.txt") != null);
		DeviceFileEntry entry = (DeviceFileEntry) child(docs, "report.bin");
		assertEquals(1, docs.countChildren());

		ExportableFile file = new ExportableFile(null, entry.api, entry.handle, docs);
		assertEquals(report.length, file.getSize());
		File out = file.getContentHandle().exportTo(target.toFile(), entry.getRef(), false, new AbstractProgress() {
			public void check() {
			}

			public void advance(long step) {
			}

			public void done() {
			}

			public void fail(Throwable err) {
			}

			public void reset() {
			}
		});
		assertArrayEquals(report, Files.readAllBytes(out.toPath()));
		// The export leaves nothing in the target but the exported file.
		assertEquals(Arrays.asList("report.bin"), Arrays.asList(target.toFile().list()));
	}

	@Test
	void setupServiceKeepsLabelAndWelcomeState() throws Exception {
		Files.createDirectories(base.resolve("setup"));
		System.setProperty("roof.devices", "fresh=" + base.resolve("setup"));
		NasDevice nas = device(registry, "fresh");
		assertFalse(welcomeDone(nas));
		// A PNG file starts with these four signature bytes.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(productImage(nas), 4));
		// While not yet set up, the device is offered as available.
		assertTrue(registry.getAvailableDevices().contains(nas));

		ProductSetupApi setup = nas.getWelcomeXp();
		assertTrue(setup.set_product_name("Office NAS"));
		nas.setWelcomeDone();
		assertTrue(setup.get_welcome_done());
		assertEquals(-1, setup.welcome_status());

		// the device keeps both: a registry started afresh finds it under its label, set up
		DeviceRegistry restarted = Main.startDevices();
		NasDevice again = device(restarted, "Office NAS");
		assertEquals(nas, again);
		assertTrue(welcomeDone(again));
		// Once set up, the device is no longer offered as available.
		assertFalse(restarted.getAvailableDevices().contains(again));
	}

	@Test
	void deviceWithoutSetupServiceIsNoCandidate() throws Exception {
		Files.createDirectories(base.resolve("closed"));
		// This property names the labels whose devices have no setup service.
		System.setProperty("roof.devices.closed", "locked");
		System.setProperty("roof.devices", "locked=" + base.resolve("closed"));
		NasDevice nas = device(registry, "locked");
		assertNull(nas.getWelcomeXp());
		assertThrows(IOException.class, nas::setWelcomeDone);
		// The IOException passes straight through welcomeDone, whose retry catches only
		// ConfigException.
		assertThrows(IOException.class, () -> welcomeDone(nas));
		assertFalse(registry.getAvailableDevices().contains(nas));
	}
}
