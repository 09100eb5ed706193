/*
 * Runs the device registry over a local storage service in a class-wide temp folder. One registry
 * is started in start and shared by both tests. Devices join and leave the LAN by rewriting
 * roof.devices, and waitFor polls for the registry to catch up because discovery runs on its own
 * interval. The tests check which devices the registry lists, what registering writes into the
 * account's devices list, and how the device server answers status requests.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import storage.service.ItemRecord;
import storage.service.LocalStorageService;

class DeviceRegistryTest {
	@TempDir
	static Path base;

	/**
	 * Shared by both tests, so devices configured in one may still be listed in the other.
	 */
	static DeviceRegistry registry;

	@BeforeAll
	static void start() throws Exception {
		registry = startAs(base, "registrar");
	}

	/** The item model logged in as a new account and the device registry, started as Main does. */
	static DeviceRegistry startAs(Path base, String name) throws Exception {
		// The data folder must be set before the first LocalStorageService.open. The discovery
		// interval of 50 keeps polling short.
		System.setProperty(LocalStorageService.DATA_PROPERTY, base.resolve("service").toString());
		System.setProperty("roof.discovery.interval", "50");
		FileSystemHolder.install(new FileSystemHolder(base.toFile()));
		AppContext.install(new AppContext(Display.getDefault(), new AppServices()));
		// The account is created on the service before the item model logs in with it.
		// startDevices is called only after that login.
		LocalStorageService.open().createAccount(name, "secret1", name + "@example.org");
		Main.startItems(null).login(name, "secret1");
		return Main.startDevices();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checks every 20 ms and fails with "timed out" after 10 s.
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (!condition.getAsBoolean()) {
			assertTrue(System.nanoTime() < end, "timed out");
			Thread.sleep(20);
		}
	}

	/**
	 * Returns the first device whose label matches, or null. The raw list is cast element by
	 * element.
	 */
	static NasDevice find(List devices, String label) {
		for (Object d : devices) {
			if (((NasDevice) d).getLabel().equals(label))
				return (NasDevice) d;
		}
		return null;
	}

	/** The device ids in the account's devices list on the storage service. */
	static List<Uuid> accountDevices() throws Exception {
		LocalStorageService service = LocalStorageService.open();
		ItemRecord user = service.findUser("registrar");
		// The user record's devices field holds the id of the list record. Its elements value is a
		// comma-separated list of encoded DeviceInfo entries, and a missing value gives an empty
		// list.
		String elements = service.get(user.id, Long.parseLong(user.get("devices"))).get("elements");
		List<Uuid> ids = new ArrayList<Uuid>();
		if (elements != null) {
			for (String e : elements.split(","))
				ids.add(DeviceInfo.decode(e).getDeviceId());
		}
		return ids;
	}

	@Test
	void listsDevicesOnTheLanRegistersForgetsAndSeesThemLeave() throws Exception {
		Files.createDirectories(base.resolve("alpha"));
		Files.createDirectories(base.resolve("beta"));
		System.setProperty("roof.devices", "alpha=" + base.resolve("alpha") + ",beta=" + base.resolve("beta"));
		waitFor(() -> find(registry.snapshot(), "alpha") != null && find(registry.snapshot(), "beta") != null);
		NasDevice local = find(registry.snapshot(), "Local Computer");
		assertTrue(local.isRegistered());
		assertEquals(DeviceType.PC, local.getSettings());
		NasDevice alpha = find(registry.snapshot(), "alpha");
		NasDevice beta = find(registry.snapshot(), "beta");
		assertEquals(DeviceType.NAS, alpha.getSettings());
		assertTrue(alpha.isLocal() && !alpha.isRegistered());
		// all() holds the unregistered LAN devices: alpha and beta here, not Local Computer. alpha
		// drops out of it once registered.
		assertEquals(2, registry.all().size());

		registry.login(alpha, "admin", "pw");
		// The account's list is updated by the time login returns, while the registry's own lists
		// are waited for.
		assertEquals(List.of(alpha.getDeviceInfo().getDeviceId()), accountDevices());
		waitFor(() -> registry.getRegisteredDevices().contains(alpha));
		assertFalse(registry.all().contains(alpha));

		// both leave the LAN: the registered one stays, no longer local; the other is gone
		System.setProperty("roof.devices", "");
		waitFor(() -> !alpha.isLocal());
		assertTrue(registry.snapshot().contains(alpha));
		assertFalse(registry.snapshot().contains(beta));

		// After logout, alpha is off the account at once. Since it is also off the LAN, it leaves
		// the snapshot, while Local Computer remains.
		registry.logout(alpha);
		assertEquals(List.of(), accountDevices());
		waitFor(() -> !registry.snapshot().contains(alpha));
		assertTrue(registry.snapshot().contains(local));
	}

	@Test
	void statusServerTellsOnlineFromOfflineAndUnknownDevices() throws Exception {
		Files.createDirectories(base.resolve("gamma"));
		System.setProperty("roof.devices", "gamma=" + base.resolve("gamma"));
		waitFor(() -> find(registry.snapshot(), "gamma") != null);
		Uuid gamma = find(registry.snapshot(), "gamma").getDeviceInfo().getDeviceId();
		// An id that no configured device has.
		Uuid unknown = Uuid.parse("0123456789abcdef0123456789abcdef-0");

		FileRequestClient client = new FileRequestClient(new HostAddress("127.0.0.1", Integer.getInteger("device.server.port")));
		StatusRequest request = new StatusRequest();
		// Asks the server for both ids. The answers come back in the same order: ONLINE for gamma,
		// which is on the LAN, and OFFLINE for the unknown id.
		client.removeUuids(request, new Uuid[] { gamma, unknown });
		request.waitForResponse();
		assertArrayEquals(new DeviceStatus[] { DeviceStatus.ONLINE, DeviceStatus.OFFLINE }, request.getStatuses());
	}
}
