/*
 * Fills the local storage service with two accounts, a folder, a friendship and a group. It then
 * starts Main with a mount point and one account's login in system properties. While the client
 * runs, it checks the drive's folder layout, its availability and its status; after exit, it
 * checks that the mount point is empty. A second test writes to a temp file of a
 * FileSystemContext, cleans the context up, and checks through /proc/self/fd that no descriptor
 * into its folder stays open. The after-each hook clears the mount and account properties, so
 * later starts in the JVM neither mount nor log in.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wuala.loader2.service.SystemApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Stream;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import storage.service.ItemRecord;
import storage.service.LocalStorageService;
import storage.service.StorageService;

/**
 * With a mount point from the loader, Main mounts the virtual drive (through the FUSE
 * stand-in, which shows the drive's entries at the mount point) and unmounts it on exit.
 */
class MountedFileSystemTest {
	@TempDir
	Path base;

	@AfterEach
	void clear() {
		System.clearProperty("app.mount");
		System.clearProperty("account.name");
		System.clearProperty("account.password");
	}

	@Test
	void driveShowsTheAccountsFoldersWhileTheClientRuns() throws Exception {
		System.setProperty("app.base", base.toString());
		// The service keeps its data under base/service, outside the mount point.
		System.setProperty(LocalStorageService.DATA_PROPERTY, base.resolve("service").toString());
		File mount = base.resolve("drive").toFile();
		System.setProperty("app.mount", mount.getPath());
		StorageService service = LocalStorageService.open();
		long ivan = service.createAccount("ivan", "secret2", "ivan@example.org");
		long judy = service.createAccount("judy", "secret3", "judy@example.org");
		service.login("ivan", "secret2");
		// Docs is created in ivan's home folder, whose id the user record holds as text under
		// "home".
		service.create(ivan, new ItemRecord(StorageService.TYPE_FOLDER, Long.parseLong(service.findUser("ivan").get("home")), "Docs"));
		service.relate(ivan, judy, "friend");
		service.createGroup(ivan, "Band");
		// The service session is ended before the client starts.
		service.logout(ivan);
		System.setProperty("account.name", "ivan");
		System.setProperty("account.password", "secret2");

		Main main = Main.start(new SystemApplicationInfo(), Display.getDefault());
		// The group folder is waited for, up to 20 s, before the layout is checked.
		UiDriver.waitFor(() -> new File(mount, "My Groups/Band").exists(), 20000);
		assertEquals(Set.of("My Files", "My Friends", "My Groups"), Set.of(mount.list()));
		// "My Files" appears twice: first the section, then the home folder inside it, which holds
		// Docs.
		assertTrue(new File(mount, "My Files/My Files/Docs").isDirectory());
		assertTrue(new File(mount, "My Friends/judy").isDirectory());
		FileSystemIntegration drive = (FileSystemIntegration) AppContext.getStatusService();
		assertTrue(drive.isAvailable());
		assertTrue(drive.getSettings().isActive(2), "the status shows the drive mounted");
		assertTrue(drive.exists(new File(mount, "My Files/My Files/Docs").getPath()));
		// A path outside the mount point is not reported as existing, even though the folder is
		// there on disk.
		assertFalse(drive.exists(base.resolve("service").toString()));

		main.getMainShell().close();
		main.runUntilClosed();
		main.exit();
		// After exit the mount point folder remains, but it is empty.
		assertEquals(0, mount.list().length);
		assertFalse(drive.isAvailable());
		assertFalse(drive.getSettings().isActive(2));
	}

	@Test
	void aFileWrittenToTheDriveIsClosedAndDeletedWhenTheDriveStops() throws Exception {
		FileSystemContext context = new FileSystemContext(base.resolve("temp").toFile());
		TempFile file = context.createTempFile(null, new FilePath("/My Files/My Files/new.txt"));
		file.write(ByteBuffer.wrap("new".getBytes()), 0);
		context.cleanUp();
		// The links in /proc/self/fd give resolved paths, so they are compared against the real
		// path of the temp folder.
		String path = base.resolve("temp").toRealPath().toString();
		try (Stream<Path> open = Files.list(Path.of("/proc/self/fd"))) {
			assertFalse(open.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().startsWith(path);
				} catch (IOException e) {
					return false;
				}
			}));
		}
		assertEquals(0, base.resolve("temp").toFile().list().length);
	}
}
