package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import storage.service.ItemRecord;
import storage.service.StorageFault;
import storage.service.StorageService;

/**
 * Goes through the contents an account stores, in batches: every version of every file the user
 * owns, found by walking the user's items on the storage service.
 */
public class UsageIterator {

	private final StorageService service;
	private final FolderRef user;
	private final int batchSize;
	private final List pendingFolders = new ArrayList();
	private final List pendingFiles = new ArrayList();
	private boolean open = true;

	public UsageIterator(Session2 session, FolderRef user, long firstId, int batchSize) {
		this.service = session.getConnection().getService();
		this.user = user;
		this.batchSize = batchSize;
		pendingFolders.add(Long.valueOf(user.getId()));
	}

	public boolean isOpen() {
		return open;
	}

	public boolean hasMore() throws IOException {
		fill(1);
		if (pendingFiles.isEmpty()) {
			open = false;
		}
		return !pendingFiles.isEmpty();
	}

	private void fill(int wanted) throws IOException {
		try {
			while (pendingFiles.size() < wanted && !pendingFolders.isEmpty()) {
				long folder = ((Long) pendingFolders.remove(0)).longValue();
				for (ItemRecord r : service.list(user.getId(), folder)) {
					if (r.type == StorageService.TYPE_FILE) {
						pendingFiles.add(r);
					} else if (r.type != StorageService.TYPE_COMMENT) {
						pendingFolders.add(Long.valueOf(r.id));
					}
				}
			}
		} catch (StorageFault e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/** The next contents with the items holding them. */
	public List nextBatch() throws IOException {
		fill(batchSize);
		List batch = new ArrayList();
		while (batch.size() < batchSize && !pendingFiles.isEmpty()) {
			ItemRecord file = (ItemRecord) pendingFiles.remove(0);
			Ref ref = new Ref(new FolderRef(StorageService.TYPE_USER, file.owner), new FolderRef(file.type, file.id));
			batch.add(new IncludedNode(new StoredContent(FileEntry.contentIdOf(file.get("pieces"), file.id), file.size), ref));
			try {
				for (ItemRecord version : service.versions(user.getId(), file.id)) {
					batch.add(new IncludedNode(new StoredContent(FileEntry.contentIdOf(version.get("pieces"), version.id), version.size), ref));
				}
			} catch (StorageFault e) {
				// a file without readable versions counts with its current content only
			}
		}
		return batch;
	}
}
