package app.ui;

import java.util.Arrays;
import java.util.Collection;

/**
 * Deletes items, with what is below them, from their folders.
 */
public class DeleteItemsTask {

	private final Asn1Reader[] items;
	private Failure failure;

	public DeleteItemsTask(Asn1Reader item) {
		this(Arrays.asList(item));
	}

	/** Deletes the file versions of the ids from the folder's key space. */
	public DeleteItemsTask(ChildrenRoot folder, Collection versionIds) {
		this(toKeys(folder, versionIds));
	}

	private static Collection toKeys(ChildrenRoot folder, Collection ids) {
		java.util.List keys = new java.util.ArrayList();
		for (Object id : ids) {
			keys.add(new Asn1Reader(folder.getOwnerId(), new FolderRef((byte) 18, ((Number) id).longValue())));
		}
		return keys;
	}

	public DeleteItemsTask(Collection items) {
		this.items = (Asn1Reader[]) items.toArray(new Asn1Reader[items.size()]);
	}

	public DeleteItemsTask execute() {
		failure = null;
		for (Asn1Reader item : items) {
			DeleteJob job = new DeleteJob(item);
			job.execute();
			if (job.getFailure() != null && failure == null) {
				failure = job.getFailure();
			}
		}
		return this;
	}

	public Failure getFailure() {
		return failure;
	}

	/** Ends the task: its failure, if any, is thrown. */
	public void finish() throws DeleteException {
		if (failure != null) {
			throw new DeleteException(failure.getMessage());
		}
	}

	/** Removes one item from its folder and deletes it. */
	static class DeleteJob extends SyncJob {

		DeleteJob(Asn1Reader item) {
			super(item);
		}

		DeleteJob() {
		}

		@Override
		protected void run(Transaction t) {
			ChildrenRoot item = t.getTargets()[0];
			FolderRef parent = item.getParentFolderKey();
			if (parent != null && parent.isValid()) {
				try {
					LoadRequest folder = (LoadRequest) t.load(new Asn1Reader(item.getOwnerId(), parent));
					folder.getChildStore().remove(item.getKey());
				} catch (StorageException2 e) {
					// The parent is gone or out of reach: the item is deleted all the same.
				}
			}
			t.remove(item.getKey());
		}

		@Override
		public short getType() {
			return 277;
		}
	}
}
