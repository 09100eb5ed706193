package app.ui;

import java.io.File;
import java.io.IOException;

/**
 * Writes a remote folder, with everything below it, into a local folder.
 */
public class RestoreTask extends SyncJob {
	private final Asn1Reader folder;
	private final File target;
	private int files;

	public RestoreTask(Asn1Reader folder, File target) {
		super(folder);
		this.folder = folder;
		this.target = target;
	}

	/** Restores now; a failure is kept for finish. */
	@Override
	public SyncJob execute() {
		try {
			run(SyncAction.DRY_RUN);
			DirectoryNode node = (DirectoryNode) QueryDispatcher.getInstance().fetchByTokenPair(folder.getParentKeyRef(),
					folder.getKeyRef());
			restore(node, target);
		} catch (IOException | InterruptedException | MigrationException | BackupException e) {
			throw new ActionException(e);
		}
		return this;
	}

	private void restore(DirectoryNode node, File dir) throws IOException {
		dir.mkdirs();
		for (Object o : node.getChildren(true)) {
			FileNode child = (FileNode) o;
			File local = new File(dir, child.getName().resolve().getName());
			if (child instanceof DirectoryNode) {
				restore((DirectoryNode) child, local);
				local.setLastModified(child.getModifiedTime());
			} else if (child instanceof FileEntry) {
				((FileEntry) child).getCachedFile().exportToFile(local, true, new ProgressState(), true);
				files++;
			}
		}
	}

	/** The number of files written. */
	public int getFileCount() {
		return files;
	}

	@Override
	protected void run(Transaction t) {
		// nothing is stored: the records are only read
	}

	@Override
	public short getType() {
		return 289;
	}
}
