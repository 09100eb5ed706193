/*
 * Orders folder chunks by descending delta count, so Collections.sort puts the chunks with the
 * largest deltas first.
 */
package app.ui;

import java.util.Comparator;

class ChunkSizeComparator implements Comparator {

	ChunkSizeComparator(CloudCleanup c) {
		this.cleanup = c;
	}

	public int compareChunks(FolderChunk c1, FolderChunk c2) {
		return c2.getDeltaCount() - c1.getDeltaCount();
	}

	public int compare(Object c1, Object c2) {
		return compareChunks((FolderChunk) c1,
				(FolderChunk) c2);
	}

	final CloudCleanup cleanup;
}
