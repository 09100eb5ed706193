/*
 * Chooses remote folders to clean up and deletes the chosen versions. The constructor groups the
 * remote tree's listed nodes that belong to the local tree into one FolderChunk per parent folder,
 * sorted by descending delta count. It then splits those chunks into big and small ones.
 * collectRemovable turns the local tree's excluded ids into the ids matched by deleted children of
 * those chunks. cleanup deletes that set from the local tree and then purges the remote tree.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CloudCleanup {

	private final TrashItem remoteTree;
	private final BackupFolder localTree;

	private final ArrayList bigChunks;
	private final ArrayList smallChunks;

	public CloudCleanup(BackupFolder localTree,
			TrashItem remoteTree) {
		this.remoteTree = remoteTree;
		this.remoteTree.setObserver(null);
		this.remoteTree.setLoadTimeout(0);

		this.localTree = localTree;
		this.localTree.setObserver(null);
		this.localTree.setLoadTimeout(0);

		// The local tree's folder must be a ReaderFolder whose only child key is the local tree's
		// own key.
		assert localTree.getFolder() instanceof ReaderFolder;
		assert ((ReaderFolder) localTree.getFolder()).getChildKeys().length == 1;
		assert ((ReaderFolder) localTree.getFolder()).getChildKeys()[0]
				.equals(localTree.getKey());

		ArrayList buildChunks = this.buildChunks(remoteTree);
		this.bigChunks = new ArrayList();
		this.smallChunks = new ArrayList();

		// versionCount starts at the remote tree's child count and drops by each big chunk's
		// delta, so the second loop works only on what is left.
		int versionCount = remoteTree.countChildren();
		Iterator chunkPtr = buildChunks.iterator();

		while (chunkPtr.hasNext()) {
			FolderChunk chunk = (FolderChunk) chunkPtr.next();
			if (chunk.getChildrenCount() >= CleanupSettings.MIN_CHUNK_SIZE
					&& chunk.getDeltaCount() > 0) {
				this.bigChunks.add(chunk);
				versionCount -= chunk.getDeltaCount();
				chunkPtr.remove();
			}
		}

		chunkPtr = buildChunks.iterator();
		while (chunkPtr.hasNext()) {
			// Small chunks are taken in sorted order while the remainder is at least
			// MIN_CHUNK_SIZE; if that limit were 10, a remainder of 12 and a chunk delta of 5
			// leave 7, and the next pass stops.
			if (versionCount < CleanupSettings.MIN_CHUNK_SIZE) {
				break;
			}
			FolderChunk chunk = (FolderChunk) chunkPtr.next();
			this.smallChunks.add(chunk);
			versionCount -= chunk.getDeltaCount();
		}

	}

	private ArrayList buildChunks(TrashItem parent) {

		parent.setLoadTimeout(0);
		HashMap chunkFoldersMap = new HashMap();

		for (NodeEnumerator it = new NodeEnumerator(parent
				.listNodes(true)); it.hasMoreElements();) {
			FileNode node = it.nextItem().getNode();

			node.setAccessTimeout(0);
			if (localTree != null
					&& !node.belongsTo(localTree)) {
				continue;
			}

			// Only the first node seen under a parent creates its chunk; its later siblings are
			// skipped.
			FolderChunk chunk = (FolderChunk) chunkFoldersMap
					.get(node.getParentId());
			if (chunk != null) {
				continue;
			}

			chunk = new FolderChunk(node.getParent());
			chunkFoldersMap.put(node.getParentId(), chunk);
		}

		ArrayList chunks = new ArrayList(
				chunkFoldersMap.values());

		Collections.sort(chunks, new ChunkSizeComparator(
				this));

		return chunks;
	}

	public boolean hasBigChunks() {
		if (this.bigChunks.size() > 0) {
			return true;
		}

		return false;
	}

	public Set collectRemovable(boolean tidyUpSmall) {
		HashSet results = new HashSet();

		HashSet filter = new HashSet();

		for (Iterator i = this.localTree
				.getExcludedSet().iterator(); i
						.hasNext();) {
			Long longid = (Long) i.next();
			long id = longid.longValue();
			filter.add(id);
		}

		// collectMatching removes each id it matches from filter, so an id is collected from at
		// most one chunk, and later chunks see only the ids still unmatched.
		for (Iterator iterator = this.bigChunks
				.iterator(); iterator.hasNext();) {
			results.addAll(((FolderChunk) iterator.next())
					.collectMatching(filter));
		}

		if (tidyUpSmall) {
			for (Iterator iterator = this.smallChunks
					.iterator(); iterator
							.hasNext();) {
				results.addAll(((FolderChunk) iterator.next())
						.collectMatching(filter));
			}

		}

		return results;
	}

	public void cleanup(final Progress p,
			final Set toDelete) throws StorageException2 {

		this.localTree.deleteItems(toDelete);
		p.setSubtitle(
				Messages.getString("CloudBox.Cleanup.Progress.SubTask.Files"));
		this.remoteTree.purge(p, this.localTree);
	}

}
