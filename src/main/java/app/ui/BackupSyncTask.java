package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The other direction of a sync folder: files and folders that appeared in the remote folder and
 * were never synced (no record, nothing on disk) are written into the local folder and recorded,
 * so that the local side has them too; synced files that got a new version remotely are found
 * through their records (ChangeResolver) and written anew where the local copy is unchanged.
 */
public class BackupSyncTask extends AbstractSyncTask {

	public BackupSyncTask(SyncTask main, SyncSettings settings) throws IOException, StorageException2, ApiException {
		super(main.getSyncContext(), main.getSyncPool(), settings);
	}

	@Override
	public void runTask() throws InterruptedException {
		resetProgress(false);
		markStart();
		try {
			acquireSlot();
			try {
				List changed = new ArrayList();
				fetchFolder("", getRootFolder(), changed);
				ItemsCallback changes = new ItemsCallback(this);
				changes.setItems(getRootFolder().getKey(), getRootFolder().getVersionNumber(),
						(StampedItem[]) changed.toArray(new StampedItem[changed.size()]));
				applyRemoteChanges(changes.getItems());
			} finally {
				releaseSlot();
			}
		} catch (StorageException2 e) {
			handleSyncError("", e);
		}
	}

	/** Called between the passes of a watched folder. */
	public void runBackup() throws InterruptedException {
		runTask();
	}

	/**
	 * Files with a new remote version (and those deferred before) are matched to their paths
	 * through the records; a resolved one is written over its local copy when that is unchanged
	 * since the last sync.
	 */
	private void applyRemoteChanges(StampedItem[] items) throws InterruptedException {
		HashMap pending = new HashMap();
		for (StampedItem item : items) {
			pending.put(item.key, item);
		}
		for (Object o : takeDeferredItems()) {
			ItemRef ref = (ItemRef) o;
			pending.put(ref.getItem().getKey(), new StampedItem(ref.getItem().getKey(), ref.getStamp()));
		}
		if (pending.isEmpty()) {
			return;
		}
		ArrayList deferred = new ArrayList();
		ArrayList resolved = new ArrayList();
		getSyncPool().visitAll(new ChangeResolver(this, pending, deferred, resolved));
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		for (Object o : resolved) {
			ItemRef ref = (ItemRef) o;
			File local = resolveFile(ref.getPath());
			SyncRecord record = getSyncPool().getRecord(ref.getPath());
			if (record instanceof FileRecord && ref.getItem() instanceof FileEntry && local.isFile()
					&& !((FileRecord) record).isLocallyChanged(local)) {
				getLog().info(Messages.getString("SyncTask.RemoteFileModified", ref.getPath()));
				try {
					((FileEntry) ref.getItem()).getCachedFile().exportToFile(local, true, getByteReporter(), true);
					FileRecord file = (FileRecord) record;
					file.recordLocal(local);
					file.setContent((FileContent) ref.getItem().getContentDescriptor());
					getSyncPool().putRecord(ref.getPath(), file);
					reportMessage(ref.getPath());
				} catch (Exception e) {
					if (!(e instanceof IOException || e instanceof StorageException2)) {
						throw e;
					}
					handleSyncError(ref.getPath(), e);
				}
			}
		}
		for (Object o : deferred) {
			getLog().debug("remote change left to the local pass: " + ((ItemRef) o).getPath());
		}
	}

	private void fetchFolder(String path, DirectoryNode remote, List changed) throws InterruptedException {
		for (Object o : remote.getChildren(false)) {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			FileNode node = (FileNode) o;
			String child = path + node.getNameString();
			File local = resolveFile(child);
			if (!filter(child)) {
				continue;
			}
			SyncRecord record = getSyncPool().getRecord(child);
			try {
				if (node instanceof DirectoryNode) {
					if (record == null && !local.exists()) {
						getLog().info(Messages.getString("SyncTask.NewRemoteFolder", child));
						local.mkdirs();
						FolderRecord folder = new FolderRecord();
						folder.setKey(node.getKey());
						getSyncPool().putRecord(child, folder);
						reportMessage(child);
					}
					if (local.isDirectory()) {
						fetchFolder(child + '/', (DirectoryNode) node, changed);
					}
				} else if (node instanceof FileEntry && record instanceof FileRecord
						&& ((FileRecord) record).isChangedRemotely(node.getContentDescriptor())) {
					changed.add(new StampedItem(node.getKey(), node.getVersionNumber()));
				} else if (node instanceof FileEntry && record == null && !local.exists()) {
					getLog().info(Messages.getString("SyncTask.NewRemoteFile", child));
					((FileEntry) node).getCachedFile().exportToFile(local, true, getByteReporter(), true);
					FileRecord file = new FileRecord();
					file.recordLocal(local);
					file.setContent((FileContent) node.getContentDescriptor());
					getSyncPool().putRecord(child, file);
					updateProgress(0, local.length(), true);
					reportMessage(child);
				}
			} catch (Exception e) {
				if (!(e instanceof IOException || e instanceof StorageException2)) {
					throw e;
				}
				handleSyncError(child, e);
			}
		}
	}
}
