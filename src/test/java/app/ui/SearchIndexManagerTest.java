/*
 * Checks that the search index manager taken from the application context hands out one cached
 * index per folder and options, builds it from the storage service, and saves it encrypted under
 * the index directory. It also checks that a later start reads the saved file back with the
 * password kept in search.properties. The test runs against a local storage service in a temp
 * directory. Each call of start replaces the global file-system holder and context, so the fields
 * save the singletons from before the test and the after-each step puts them back.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import storage.service.ItemRecord;
import storage.service.LocalStorageService;
import storage.service.StorageService;

class SearchIndexManagerTest {
	@TempDir
	Path tmp;

	/**
	 * Captured when JUnit creates the test instance, before any test code installs its own
	 * context, so restore can reinstate it afterwards.
	 */
	private final AppContext previous = AppContext.getInstance();
	private final FileSystemHolder previousFiles = FileSystemHolder.getInstance();

	@AfterEach
	void restore() {
		AppContext.install(previous);
		FileSystemHolder.install(previousFiles);
	}

	/** Starts the client's context the way Main does, with the user's service connection. */
	private static void start(File base, ServiceConnection connection) {
		// Each call replaces both global singletons, so a second start discards the first one's
		// manager. The search store is the only service registered here, and it is bound to the
		// given connection.
		FileSystemHolder.install(new FileSystemHolder(base));
		AppContext.install(new AppContext(null, null));
		AppContext.register(SearchStore.class, new ConnectionSearchStore(connection));
	}

	@Test
	void indexesAreBuiltCachedAndReadBackEncryptedByTheNextStart() throws Exception {
		File base = tmp.toFile();
		// The home folder holds a docs subfolder and report.txt, and docs holds old-Report.pdf.
		// The two report names differ in case, so finding both with "REPORT" shows that matching
		// ignores case.
		StorageService service = LocalStorageService.open(new File(base, "service"));
		service.createAccount("ann", "secret", "ann@example.org");
		long user = service.login("ann", "secret");
		long home = Long.parseLong(service.findUser("ann").get("home"));
		ItemRecord docs = service.create(user, new ItemRecord(StorageService.TYPE_FOLDER, home, "docs"));
		ItemRecord report = service.create(user, new ItemRecord(StorageService.TYPE_FILE, home, "report.txt"));
		ItemRecord old = service.create(user, new ItemRecord(StorageService.TYPE_FILE, docs.id, "old-Report.pdf"));
		FolderRef root = new FolderRef(StorageService.TYPE_FOLDER, home);
		// The expected hits, in the order find must return them: the nested file first, then the
		// top-level one.
		List<FolderRef> reports = List.of(new FolderRef(old.type, old.id), new FolderRef(report.type, report.id));
		IndexOptions options = new IndexOptions(new File(base, "index"), true);

		ServiceConnection connection = new ServiceConnection(service);
		// The user is set before start, so the first build can read the folder tree from the
		// service.
		connection.setUser(user);
		start(base, connection);
		SearchIndexManager manager = AppContext.getSearchIndexManager();
		// The manager is created once per context and then reused.
		assertSame(manager, AppContext.getSearchIndexManager());
		String password = new SearchConfig(new File(base, "search.properties")).getPassword();
		// Only the password's length is checked here; the second start must read back the same
		// value.
		assertEquals(72, password.length());

		SearchIndex index = manager.getIndex(root, options);
		// The same folder and options give back the same cached index.
		assertSame(index, manager.getIndex(root, options));
		index.start();
		// waitFor returns true once the build has finished within 10 seconds.
		assertTrue(index.waitFor(10000));
		assertEquals(reports, index.find("REPORT"));
		assertEquals(List.of(new FolderRef(docs.type, docs.id)), index.find("doc"));
		// The saved file lies under the index directory and its name contains the home folder id.
		// Read as Latin-1 text, it must not contain the plain file name, which shows the names are
		// stored encrypted.
		byte[] saved = Files.readAllBytes(new File(base, "index/15_" + home + ".idx").toPath());
		assertFalse(new String(saved, "ISO-8859-1").contains("report"));
		// Removing the folder's indices drops the cached instance, so the next request yields a
		// new one.
		manager.removeIndices(root);
		assertNotSame(index, manager.getIndex(root, options));
		// After cleanUp the manager refuses every further request with IllegalStateException.
		manager.cleanUp();
		assertThrows(IllegalStateException.class, () -> manager.getIndex(root, options));

		// the next start, before the user is logged in: the saved index answers, the new build fails
		ServiceConnection offline = new ServiceConnection(service);
		// This connection has no user set, so it stands for a client that is not logged in yet.
		// start installs a fresh context, so the manager used below is new.
		start(base, offline);
		SearchIndex cached = AppContext.getSearchIndexManager().getIndex(root, options);
		// The second start keeps the stored password instead of writing a new one.
		assertEquals(password, new SearchConfig(new File(base, "search.properties")).getPassword());
		// The answer comes from the saved file alone, and the lowercase query matches the same two
		// files.
		assertEquals(reports, cached.find("report"));
		cached.start();
		// Without a user the rebuild cannot reach the service, so waitFor reports false and the
		// saved results still answer.
		assertFalse(cached.waitFor(10000));
		assertEquals(reports, cached.find("report"));

		// another password cannot read it
		SearchIndexManager other = new SearchIndexManager(new ConnectionSearchStore(offline), new SearchConfig(new File(base, "other.properties")));
		// A manager reading a different properties file has another password, so the saved index
		// yields an empty list rather than an error.
		assertEquals(Collections.emptyList(), other.getIndex(root, options).find("report"));
	}
}
