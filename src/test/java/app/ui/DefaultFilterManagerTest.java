/*
 * Checks which paths under a folder DefaultFilterManager accepts, whether built from a
 * semicolon-separated pattern string or from a stored BackupSource. It covers built-in rules for
 * hidden, temporary and lock files, glob and "<regex>" patterns, the client's own base folder, and
 * exclude filters.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefaultFilterManagerTest {

	@TempDir
	Path dir;

	private String root;

	@BeforeEach
	void start() {
		AppContext.install(new AppContext(null, new AppServices()));
		FileSystemHolder.install(new FileSystemHolder(dir.resolve("client").toFile()));
		root = dir.resolve("folder").toString();
	}

	/**
	 * The filter gets both the file and its path relative to root.
	 */
	private boolean accepts(FilterManager filters, String path) {
		return filters.acceptsFile(new File(root, path), path);
	}

	@Test
	void builtInAndPatternFiltersLeaveOutHiddenTempLockAndMatchingFiles() {
		DefaultFilterManager filters = DefaultFilterManager.fromPatterns(root, "*.log;<regex>.*\\.bak;docs/*.pdf", false);
		assertTrue(accepts(filters, "a.txt"));
		assertFalse(accepts(filters, ".profile"));
		assertFalse(accepts(filters, "a/b/c.tmp"));
		assertFalse(accepts(filters, "~$report.docx"));
		assertFalse(accepts(filters, ".~lock.sheet.ods#"));
		assertFalse(accepts(filters, "x/y/run.log"));
		assertFalse(accepts(filters, "old/notes.bak"));
		assertFalse(accepts(filters, "docs/a.pdf"));
		assertTrue(accepts(filters, "docs/sub/a.pdf"));
		// After an accepted path no matching filter is recorded.
		assertNull(filters.getLastMatch());

		// Patterns only: hidden and temporary files are taken along.
		DefaultFilterManager patterns = DefaultFilterManager.fromPatterns(root, "*.log", true);
		assertTrue(accepts(patterns, ".profile"));
		assertTrue(accepts(patterns, "a.tmp"));
		assertFalse(accepts(patterns, "run.log"));
		// A backslash-separated path is still caught.
		assertFalse(accepts(patterns, "sub\\run.log"));
	}

	@Test
	void theClientsOwnFolderIsNeverTakenAlong() {
		// Even with no patterns and the built-ins on, files in the client's own base folder are
		// refused and count as matched.
		root = FileSystemHolder.getInstance().getBaseFolder().getAbsolutePath();
		DefaultFilterManager filters = DefaultFilterManager.fromPatterns(root, null, false);
		assertFalse(accepts(filters, "settings.properties"));
		assertTrue(filters.matchesAny(new File(root, "x"), "x"));
	}

	@Test
	void storedFiltersGiveTheSameDecisionsAndExcludesComeFirst() throws Exception {
		BackupSource saved = DefaultFilterManager.fromPatterns(root, "*.log", false).toConfig();
		ByteBuffer buffer = ByteBuffer.allocate(4096);
		saved.toBytes(buffer);
		buffer.flip();
		assertEquals(1449, buffer.getShort());
		BackupSource read = new BackupSource();
		read.readFields(buffer);
		assertEquals(5, read.getIncludes().size());
		// Rebuilt from the bytes read back, the filters must decide as the pattern-built ones did.
		DefaultFilterManager filters = DefaultFilterManager.fromConfig(root, read);
		assertFalse(accepts(filters, "a.tmp"));
		assertFalse(accepts(filters, "run.log"));
		assertTrue(accepts(filters, "a.txt"));

		// An exclude filter that matches decides before the include filters.
		List excludes = new ArrayList();
		RegexFilterConfig keep = new RegexFilterConfig("keep", true, false, (byte) 4, false, "keep*.tmp");
		excludes.add(keep);
		// An exclude list holding one regex config for "keep*.tmp"; where it matches it overrides
		// the refusal of .tmp files, and getLastMatch names it.
		DefaultFilterManager withExclude = DefaultFilterManager.fromConfig(root, new BackupSource(read.getIncludes(), excludes));
		assertTrue(accepts(withExclude, "keep1.tmp"));
		assertTrue(withExclude.getLastMatch() instanceof RegexFileFilter);
		assertEquals("keep*.tmp", ((RegexFileFilter) withExclude.getLastMatch()).getPattern());
		assertFalse(accepts(withExclude, "other.tmp"));
		assertNull(withExclude.getLastMatch());

		List unknown = new ArrayList();
		// Type byte 9 is not one fromConfig can build, so it throws a FilterException.
		unknown.add(new FilterConfig("odd", true, true, (byte) 9));
		assertThrows(FilterException.class, () -> DefaultFilterManager.fromConfig(root, new BackupSource(unknown, new ArrayList())));
	}

	@Test
	void relativePathsAreChecked() {
		// Relative paths must not start or end with a slash; "a/b" passes without an exception.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> PathValidator.checkRelativePath("/a"));
		assertTrue(e.getMessage().endsWith("must not start with /"), e.getMessage());
		assertThrows(IllegalArgumentException.class, () -> PathValidator.checkRelativePath("a/"));
		PathValidator.checkRelativePath("a/b");
	}
}
