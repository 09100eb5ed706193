/*
 * Exercises the item model on a local storage service after a real login. The tests create items
 * through nodes or straight through StorageService, and then watch the loaded nodes through change
 * listeners or by waiting. They also cover path resolution and missing items, deletion seen from
 * elsewhere, and group state requests that finish only once their attached entry is removed. A
 * user still logged in after a test is logged out.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import storage.service.ItemRecord;
import storage.service.LocalStorageService;
import storage.service.StorageService;

class ItemModelTest {

	/**
	 * Maps the nodes of a raw list to their names, keeping the order of the list.
	 */
	private static List names(List nodes) {
		List names = new ArrayList();
		for (Object o : nodes) {
			names.add(((FileNode) o).getNameString());
		}
		return names;
	}

	/**
	 * Creates an account with a fixed password, logs in through the facade and resolves My Files
	 * synchronously.
	 */
	private static SharedFolderNode login(Path dir, String name) throws Exception {
		UserServiceFacade facade = UserServiceFacadeTest.start(dir);
		UserServiceFacadeTest.createAccount(name, "secret5");
		facade.login(name, "secret5");
		return (SharedFolderNode) QueryDispatcher.getInstance().executeSync(new FilePath("/My Files"), false);
	}

	@AfterEach
	void logout() throws Exception {
		if (QueryDispatcher.getSession().isLoggedIn()) {
			AppContext.getBackendPolicy().logout();
		}
	}

	@Test
	void itemsUnderMyFilesLoadWithTheirChildrenAndRefreshWhenTheyChange(@TempDir Path dir) throws Exception {
		SharedFolderNode home = login(dir, "carol");
		home.createFolder("Docs");
		home.createFolder("Music");
		assertEquals(List.of("Docs", "Music"), names(home.getChildren(true)));

		// Another client adds a file: the folder hears of it and lists it.
		CountDownLatch changed = new CountDownLatch(1);
		// The listener counts down on the GENERAL change that comes when storage gains an item
		// under My Files.
		home.getListeners().add((item, type, data) -> {
			if (type == ChangeType.GENERAL) {
				changed.countDown();
			}
		});
		StorageService service = LocalStorageService.open();
		long user = QueryDispatcher.getSession().getUserId().getId();
		// The file is created in storage directly, not through the node, the way another client
		// would add it.
		service.create(user, new ItemRecord(StorageService.TYPE_FILE, home.getKey().getId(), "notes.txt"));
		assertTrue(changed.await(10, TimeUnit.SECONDS));
		assertEquals(List.of("Docs", "Music", "notes.txt"), names(home.getChildren(true)));

		// Resolving the path gives a file entry whose parent is the same My Files node instance.
		FileNode notes = QueryDispatcher.getInstance().executeSync(new FilePath("/My Files/notes.txt"), false);
		assertTrue(notes instanceof FileEntry);
		assertSame(home, notes.getParent());
		assertEquals("/My Files/notes.txt", notes.getPath());
	}

	@Test
	void aMissingItemIsReportedWithTheNearestOne(@TempDir Path dir) throws Exception {
		SharedFolderNode home = login(dir, "dave");
		SharedFolderNode docs = home.createFolder("Docs");

		// A path whose last part is missing throws, and the exception carries the deepest node
		// that does exist, Docs.
		NodeMissingException missing = assertThrows(NodeMissingException.class,
				() -> QueryDispatcher.getInstance().executeSync(new FilePath("/My Files/Docs/plan.txt"), false));
		assertSame(docs, missing.getNode());
		// With true as the last argument, the same lookup returns that nearest node instead of
		// throwing.
		assertSame(docs, QueryDispatcher.getInstance().executeWithTimeout(new FilePath("/My Files/Docs/plan.txt"), 1000, true));

		// Deleted elsewhere: the loaded folder learns it is gone.
		CountDownLatch deleted = new CountDownLatch(1);
		docs.getListeners().add((item, type, data) -> {
			if (type == ChangeType.DELETED) {
				deleted.countDown();
			}
		});
		// Deleting Docs in storage must reach the loaded node as a DELETED change; after that,
		// reading its name throws a StorageException2 that reports the deletion.
		LocalStorageService.open().delete(QueryDispatcher.getSession().getUserId().getId(), docs.getKey().getId());
		assertTrue(deleted.await(10, TimeUnit.SECONDS));
		assertTrue(docs.isDeleted());
		StorageException2 gone = assertThrows(StorageException2.class, docs::getNameString);
		assertTrue(gone.isDeleted());
	}

	@Test
	void aGroupReloadRunsItsSyncWhichFinishesOnceTheAttachedItemIsRemoved(@TempDir Path dir) throws Exception {
		login(dir, "erin");
		StorageService service = LocalStorageService.open();
		long user = QueryDispatcher.getSession().getUserId().getId();
		ItemRecord group = service.createGroup(user, "Team");
		// The group gets two items of different types; the entry's id and type give the key whose
		// attachment the test watches.
		service.create(user, new ItemRecord((byte) 71, group.id, "members"));
		ItemRecord entry = service.create(user, new ItemRecord((byte) 73, group.id, "entry"));
		FolderRef entryKey = new FolderRef((byte) 73, entry.id);
		DirectoryNode team = group(user, group);
		assertTrue(team.getFolderItem() instanceof SyncState);

		// Phase one fetches the members list, phase two loads the entry and attaches it; the run
		// waits for the entry to be detached.
		AtomicInteger told = new AtomicInteger();
		team.requestState(state -> told.incrementAndGet(), false);
		SyncRegistry registry = AppContext.getInstance().getRegistry();
		// Polls for up to 100 times 100 ms, ten seconds, until the entry is attached.
		for (int i = 0; i < 100 && !registry.isAttached(entryKey); i++) {
			Thread.sleep(100);
		}
		assertTrue(registry.isAttached(entryKey));
		// The second of waiting shows that the callback does not fire while the entry is still
		// attached.
		Thread.sleep(1000);
		assertEquals(0, told.get());

		// Removing the entry detaches it and lets the run finish; the final wait shows that the
		// callback fired just once.
		registry.applyRemoval(new Removal(entryKey));
		assertFalse(registry.isAttached(entryKey));
		for (int i = 0; i < 100 && told.get() == 0; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(1000);
		assertEquals(1, told.get());
	}

	@Test
	void aGroupWithNothingToSyncIsToldOnce(@TempDir Path dir) throws Exception {
		login(dir, "frank");
		long user = QueryDispatcher.getSession().getUserId().getId();
		// A group with no items still completes its state request, and the callback fires exactly
		// once.
		DirectoryNode team = group(user, LocalStorageService.open().createGroup(user, "Empty"));
		AtomicInteger told = new AtomicInteger();
		team.requestState(state -> told.incrementAndGet(), false);
		for (int i = 0; i < 100 && told.get() == 0; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(1000);
		assertEquals(1, told.get());
	}

	/**
	 * Fetches the group node through the user and group key pair and waits up to ten seconds for
	 * it to load.
	 */
	private static DirectoryNode group(long user, ItemRecord group) {
		return (DirectoryNode) ((FileNode) QueryDispatcher.getInstance()
				.fetchByTokenPair(new FolderRef(StorageService.TYPE_USER, user), new FolderRef(StorageService.TYPE_GROUP, group.id)))
				.waitUntilLoaded(10000);
	}
}
