/*
 * Holds one directory's counts for cleanup: childrenCount is the number of index entries found
 * with true, and deltaCount is that number minus the number found with false. collectMatching
 * reports which requested version ids belong to deleted children of the directory.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import lombok.SneakyThrows;

class FolderChunk {

	private final DirectoryNode folder;

	private final int deltaCount;
	private final int childrenCount;

	@SneakyThrows
	public FolderChunk(final DirectoryNode folder) {
		try {
			assert !folder.isDeleted();
			this.folder = folder;
			this.folder.setLoadTimeout(0);
			final int mySize = folder.getIndex().findEntries(true, new byte[0]).size();
			final int hisSize = folder.getIndex().findEntries(false, new byte[0]).size();
			this.childrenCount = mySize;
			this.deltaCount = mySize - hisSize;
		} catch (NodeException ex) {
			throw Errors.wrap(ex);
		}
	}

	public int getChildrenCount() {
		return this.childrenCount;
	}

	public int getDeltaCount() {
		return this.deltaCount;
	}

	public Collection collectMatching(HashSet versionsFilter) {
		final NodeEnumerator listFile = new NodeEnumerator(folder.listChildren(true, false));
		final HashSet matches = new HashSet();

		// Each id matched by a deleted child is moved from the caller's set into the result, and
		// the walk ends once that set is empty.
		while (listFile.hasMoreElements() && !versionsFilter.isEmpty()) {
			FileNode e = listFile.nextItem().getNode();
			e.setAccessTimeout(0);
			Iterator iterator = versionsFilter.iterator();
			while (iterator.hasNext()) {
				long long1 = ((Long) iterator.next()).longValue();
				if (e.matchesVersions(new long[] { long1 }) && e.isDeleted()) {
					iterator.remove();
					matches.add(long1);
				}
			}
		}

		return matches;
	}

}
