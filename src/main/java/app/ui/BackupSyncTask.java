package app.ui;

import java.io.File;
import java.io.IOException;

/**
 * The other direction of a sync folder: files and folders that appeared in the remote folder and
 * were never synced (no record, nothing on disk) are written into the local folder and recorded,
 * so that the local side has them too.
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
				fetchFolder("", getRootFolder());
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

	private void fetchFolder(String path, DirectoryNode remote) throws InterruptedException {
		for (Object o : remote.getChildren(true)) {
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
						fetchFolder(child + '/', (DirectoryNode) node);
					}
				} else if (node instanceof FileEntry && record == null && !local.exists()) {
					getLog().info(Messages.getString("SyncTask.NewRemoteFile", child));
					ContentDownload.writeTo((FileEntry) node, local, getByteReporter());
					FileRecord file = new FileRecord();
					file.recordLocal(local);
					file.setContent((FileContent) node.getContentDescriptor());
					getSyncPool().putRecord(child, file);
					updateProgress(0, local.length(), true);
					reportMessage(child);
				}
			} catch (IOException e) {
				handleSyncError(child, e);
			} catch (StorageException2 e) {
				handleSyncError(child, e);
			}
		}
	}
}
