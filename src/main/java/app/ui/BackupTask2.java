/*
 * Runs one backup on its own daemon thread. run checks the source folder and builds a BackupFilter
 * from the preferences. backup then mirrors the local tree into the remote folder recursively: per
 * folder it maps the remote children by name, each local entry that passes the filter takes its
 * match out of the map, and whatever is left is removed remotely. Progress goes to the
 * broadcaster's handlers. abort only sets a flag that the loops check between entries.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One run of a backup folder: its local folder is copied into it, new and changed files uploaded,
 * files and folders gone locally removed; the progress handlers watch it. When it ends the folder
 * schedules the next run.
 */
public class BackupTask2 implements Runnable {
	private final BackupFolder folder;
	private final ProgressBroadcaster progress = new ProgressBroadcaster();
	private final Logger log;
	/**
	 * These flags are volatile because the backup thread writes them while other threads read
	 * them.
	 */
	private volatile boolean finished;
	private volatile boolean aborted;
	private volatile Throwable problem;
	private Thread thread;

	public BackupTask2(BackupFolder folder) {
		this.folder = folder;
		this.log = LoggerFactory.getLogger(folder.getLoggerName());
	}

	public synchronized void start(Progress handler) {
		addHandler(handler);
		thread = new Thread(this, "Backup of " + folder.getLocalPath());
		// As a daemon, the backup thread does not keep the JVM alive on exit.
		thread.setDaemon(true);
		thread.start();
	}

	public void addHandler(Progress handler) {
		if (handler != null) {
			progress.addListener(handler);
		}
	}

	public void run() {
		try {
			File source = folder.getSourceFolder();
			// BackupException is thrown inside the try, so the run ends through the catch below:
			// problem is set and the handlers hear of the failure.
			if (source == null || !source.isDirectory()) {
				throw new BackupException(Messages.getString("AbstractSyncTask.baseFolderMissing", folder.getLocalPath()));
			}
			// When no preferences exist, false is passed in place of the preference's filter
			// setting.
			BackupFilter filter = new BackupFilter(AppContext.getPreferences() != null && AppContext.getPreferences().getFilterRules(), false);
			filter.excludeDataFolder(source, log);
			progress.setTitle(folder.getLocalPath());
			backup(source, folder, filter);
			progress.done();
		} catch (RuntimeException | IOException e) {
			problem = e;
			log.error("backup of " + folder.getLocalPath() + " failed", e);
			progress.fail(e);
		} finally {
			// Runs after success or failure alike; an Error is not caught but still passes through
			// here.
			finished = true;
			folder.clearSyncTask();
		}
	}

	private void backup(File dir, DirectoryNode remote, BackupFilter filter) throws IOException {
		Map<String, FileNode> left = new HashMap<String, FileNode>();
		for (Object o : remote.getChildren(true)) {
			left.put(((FileNode) o).getNameString(), (FileNode) o);
		}
		String[] names = dir.list();
		if (names == null) {
			// An unreadable folder is skipped: its remote entries stay.
			log.warn("cannot list " + dir.getPath());
			return;
		}
		for (String name : names) {
			if (aborted) {
				return;
			}
			File file = new File(dir, name);
			FileExtensionSource source = new FileExtensionSource(name);
			if (!filter.shouldBackupFile(file, source)) {
				continue;
			}
			// The lookup uses the normalized local name. Removing the match marks that remote
			// entry as still present locally.
			FileNode node = left.remove(FileExtensionSource.normalize(name));
			if (file.isDirectory()) {
				// A remote entry of the other kind is deleted and a folder is created in its
				// place.
				if (!(node instanceof DirectoryNode)) {
					if (node != null) {
						remote.remove(true, new FileItem(node));
					}
					node = remote.createChild(source, file.lastModified(), 0, null);
				}
				backup(file, (DirectoryNode) node, filter);
			} else if (file.isFile()) {
				if (node instanceof DirectoryNode) {
					remote.remove(true, new FileItem(node));
					node = null;
				}
				// A file is uploaded when it is new, when isUpToDate rejects its modification
				// time, or when its size differs. For example, a remote copy of 10 bytes against a
				// local file of 12 bytes is uploaded even when the times match.
				if (node == null || !node.isUpToDate(file.lastModified()) || node.getSize() != file.length()) {
					log.info(Messages.getString(node == null ? "BackupTask.AddNewFile" : "BackupTask.UpdateFile", file.getPath()));
					// When a node already exists its revision is passed, so the upload replaces
					// that file; a new file gets null.
					remote.createFile(node == null ? null : (FileToken) node.getRevision(), new FileKey(file), false, null,
							null, 0, false);
				}
				// Every file that passed the filter counts toward progress, whether or not it was
				// uploaded.
				progress.advance(file.length());
			}
		}
		// Left over are remote entries with no local match; this includes local names the filter
		// rejected, since they continue before the remove.
		for (FileNode gone : left.values()) {
			if (!aborted) {
				log.info(Messages.getString("BackupTask.DeletingFile", gone.getNameString()));
				remote.remove(true, new FileItem(gone));
			}
		}
	}

	public void abort() {
		aborted = true;
	}

	/** Stops the run when the folder was deleted or became passive meanwhile. */
	public void abortIfNeeded() {
		try {
			// If the check itself fails with StorageException2, the run is aborted as well.
			if (folder.isDeleted() || folder.isPassive()) {
				abort();
			}
		} catch (StorageException2 e) {
			abort();
		}
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Null unless the run caught a RuntimeException or an IOException.
	 */
	public Throwable getProblem() {
		return problem;
	}
}
