package app.ui;

import java.util.Iterator;
import java.util.List;

/**
 * Deletes items of a folder, reporting each on the progress.
 */
public class DeleteOperation {

	private final SharedFolderNode folder;
	private final Progress progress;
	private final List items;
	private final FolderRef trash;
	private final FolderRef[] keys;

	public DeleteOperation(SharedFolderNode folder, Progress progress, List items) {
		this.folder = folder;
		this.progress = progress;
		this.items = items;
		this.trash = null;
		this.keys = null;
	}

	/** Deletes the items of the keys, which lie in the folder of the trash, for good. */
	public DeleteOperation(FolderRef trash, DirectoryNode folder, FolderRef[] keys) {
		this.folder = (SharedFolderNode) folder;
		this.progress = null;
		this.items = null;
		this.trash = trash;
		this.keys = keys;
	}

	/** Deletes the items from the trash; a DRY_RUN only checks that the folder is in the trash. */
	public void execute(SyncAction action) throws InterruptedException, NoTrashException {
		if (!folder.getKey().equals(trash) && !folder.isInTrash()) {
			throw new NoTrashException(folder + " is not in the trash " + trash);
		}
		try {
			for (FolderRef key : keys) {
				new DeleteItemsTask.DeleteJob(new Asn1Reader(folder.getParentKey(), key)).run(action);
			}
		} catch (MigrationException e) {
			throw new BackupException(e);
		}
	}

	public void execute() throws InterruptedException {
		if (progress != null) {
			progress.setTotal(items.size());
		}
		for (Iterator i = items.iterator(); i.hasNext();) {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			((ItemReference) i.next()).getNode().delete();
			if (progress != null) {
				progress.advance(1);
			}
		}
		folder.refresh();
		if (progress != null) {
			progress.done();
		}
	}
}
