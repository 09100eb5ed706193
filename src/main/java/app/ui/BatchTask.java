package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the items of a batch to a shared folder as its entries; a root batch of a group-owned
 * folder opens the folder to the whole group as well.
 */
public class BatchTask extends SyncJob {

	private List items;
	private boolean root;

	public BatchTask(SharedFolder folder, ArrayList items, boolean root) throws AuthenticationException {
		super(folder.getOwnerId(), folder.getKey());
		if (!QueryDispatcher.getSession().isLoggedIn()) {
			throw new AuthenticationException(Messages.getString("NotificationsPage.noSession"));
		}
		this.items = new ArrayList(items);
		this.root = root;
	}

	public BatchTask() {
	}

	@Override
	protected void run(Transaction t) {
		SharedFolder folder = (SharedFolder) t.getTargets()[0];
		for (Object o : items) {
			folder.addEntry(new Asn1Reader(folder.getOwnerId(), (FolderRef) o));
		}
		if (root) {
			folder.set("groupRights", "rw");
		}
	}

	@Override
	public short getType() {
		return 283;
	}
}
