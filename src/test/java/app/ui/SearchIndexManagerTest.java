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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SearchIndexManagerTest {
	@TempDir
	Path tmp;

	private static final FolderRef ROOT = new FolderRef((byte) 15, 1);
	private static final FolderRef DOCS = new FolderRef((byte) 15, 2);
	private static final FolderRef REPORT = new FolderRef((byte) 18, 3);
	private static final FolderRef OLD_REPORT = new FolderRef((byte) 18, 4);

	/** The folder tree of the storage service: root holds docs and report.txt, docs holds old-Report.pdf. */
	private final SearchStore tree = folder -> {
		Map children = new LinkedHashMap();
		if (folder.equals(ROOT)) {
			children.put("docs", DOCS);
			children.put("report.txt", REPORT);
		} else if (folder.equals(DOCS)) {
			children.put("old-Report.pdf", OLD_REPORT);
		}
		return children;
	};

	@Test
	void indexesAreBuiltCachedAndReadBackEncryptedByTheNextRun() throws Exception {
		File settings = new File(tmp.toFile(), "search.properties");
		IndexOptions options = new IndexOptions(new File(tmp.toFile(), "index"), true);
		SearchIndexManager manager = new SearchIndexManager(tree, new SearchConfig(settings));
		String password = new SearchConfig(settings).getPassword();
		assertEquals(72, password.length());

		SearchIndex index = manager.getIndex(ROOT, options);
		assertSame(index, manager.getIndex(ROOT, options));
		index.start();
		assertTrue(index.waitFor(10000));
		assertEquals(List.of(OLD_REPORT, REPORT), index.find("REPORT"));
		assertEquals(List.of(DOCS), index.find("doc"));
		byte[] saved = Files.readAllBytes(new File(tmp.toFile(), "index/15_1.idx").toPath());
		assertFalse(new String(saved, "ISO-8859-1").contains("report"));

		manager.removeIndices(ROOT);
		assertNotSame(index, manager.getIndex(ROOT, options));
		manager.cleanUp();
		assertThrows(IllegalStateException.class, () -> manager.getIndex(ROOT, options));

		SearchStore offline = folder -> {
			throw new StorageException2("offline");
		};
		SearchIndexManager next = new SearchIndexManager(offline, new SearchConfig(settings));
		assertEquals(password, new SearchConfig(settings).getPassword());
		SearchIndex cached = next.getIndex(ROOT, options);
		assertEquals(List.of(OLD_REPORT, REPORT), cached.find("report"));
		cached.start();
		assertFalse(cached.waitFor(10000));
		assertEquals(List.of(OLD_REPORT, REPORT), cached.find("report"));

		SearchIndexManager other = new SearchIndexManager(tree, new SearchConfig(new File(tmp.toFile(), "other.properties")));
		assertEquals(Collections.emptyList(), other.getIndex(ROOT, options).find("report"));
	}
}
