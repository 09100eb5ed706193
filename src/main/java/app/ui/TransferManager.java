package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * The transfers of the contents of files, grouped by the file they are for.
 */
public class TransferManager {

	private static final TransferManager instance = new TransferManager();

	private final Map groups = new HashMap();

	public static TransferManager getInstance() {
		return instance;
	}

	/** The transfers of the file, or null when it has none. */
	public synchronized TransferGroup findGroup(FolderRef file) {
		return (TransferGroup) groups.get(file);
	}

	/** Adds the transfer to the file's group. */
	public synchronized void add(FolderRef file, DownloadRequest request) {
		TransferGroup group = (TransferGroup) groups.get(file);
		if (group == null) {
			group = new TransferGroup();
			groups.put(file, group);
		}
		group.add(request);
	}

	/** The transfer ended: the file's group drops it, and the group goes when empty. */
	public synchronized void remove(FolderRef file, DownloadRequest request) {
		TransferGroup group = (TransferGroup) groups.get(file);
		if (group != null) {
			group.remove(request);
			if (group.isEmpty()) {
				groups.remove(file);
			}
		}
	}
}
