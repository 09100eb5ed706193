package app.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The transfers of the client by item: the downloads running for each, and the content whose
 * upload last failed.
 */
public class Transfers {
	private final Map<FolderRef, TransferGroup> groups = new ConcurrentHashMap<FolderRef, TransferGroup>();
	private final Map<FolderRef, FileFailure> failures = new ConcurrentHashMap<FolderRef, FileFailure>();

	/** The record of failed uploads: this, looked up by item. */
	public Transfers failures() {
		return this;
	}

	public FileFailure lookup(FolderRef item) {
		return failures.get(item);
	}

	/** The downloads of the item, or null when none runs. */
	public TransferGroup group(FolderRef item) {
		return groups.get(item);
	}

	/** Adds the request to the downloads of the item, in one step with close. */
	public void add(FolderRef item, DownloadRequest request) {
		groups.compute(item, (k, g) -> {
			TransferGroup group = g == null ? new TransferGroup() : g;
			group.add(request);
			return group;
		});
	}

	public void close(FolderRef item, DownloadRequest request) {
		groups.computeIfPresent(item, (k, g) -> {
			g.remove(request);
			return g.isEmpty() ? null : g;
		});
	}
}
