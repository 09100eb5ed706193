package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The size of an item and, for a folder, of what it holds: its files and folders counted down to
 * a limit, after which the numbers are only a lower bound (partial).
 */
public class ItemStats {

	private static final int LIMIT = 5000;

	private long size;
	private int fileCount;
	private int folderCount;
	private boolean partial;

	public ItemStats() {
	}

	/** Counts the item and, for a folder, what is below it. */
	public static ItemStats of(FileNode item) {
		ItemStats stats = new ItemStats();
		if (!item.isFolder()) {
			stats.size = item.getSize();
			return stats;
		}
		List pending = new ArrayList();
		pending.add(item);
		while (!pending.isEmpty()) {
			FileNode folder = (FileNode) pending.remove(pending.size() - 1);
			for (Object o : AbstractNode.forNode(folder).getChildItems(true)) {
				FileNode child = (FileNode) o;
				if (stats.fileCount + stats.folderCount >= LIMIT) {
					stats.partial = true;
					return stats;
				}
				if (child.isFolder()) {
					stats.folderCount++;
					pending.add(child);
				} else {
					stats.fileCount++;
					stats.size += child.getSize();
				}
			}
		}
		return stats;
	}

	public long getSize() {
		return size;
	}

	public int getFileCount() {
		return fileCount;
	}

	public int getFolderCount() {
		return folderCount;
	}

	public boolean isPartial() {
		return partial;
	}
}
