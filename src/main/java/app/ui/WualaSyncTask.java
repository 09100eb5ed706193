/*
 * Runs an upload-direction sync. runTask gathers pairs from the sync pool and deletes their remote
 * counterparts, then walks the local tree from the root, creating remote folders, uploading new or
 * modified files and reporting each path's state. syncPath does the same for a single path, or
 * deletes the remote entry when the local file is gone. An upload that meets a remote change keeps
 * trying numbered conflict names until it finds a free name or an entry with identical content.
 * Most errors are reported per path so the walk continues, while AppException and interruption end
 * the run.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Synchronizes the local folder tree up to the remote folder.
 */
public class WualaSyncTask extends SyncTask {

	/**
	 * Used here only to test whether a local file exists.
	 */
	final FileFilter2 ignoreFilter;

	final SyncReportSender messageSender = new SyncReportSender(getLog());
	
	public WualaSyncTask(BackupFolder2 backupFolder, SyncDatabase options, SyncSettings context) throws IOException,
			StorageException2, ApiException {
		super(backupFolder, options, context);
		this.ignoreFilter = AppContext.getService(FileFilter2.class);
	}

	@Override
	public void runTask() throws InterruptedException, AppException {
		try {
			// Counters restart every run. totalCount counts regular files seen, stepCount counts
			// size changes and retryCount counts same-size timestamp changes; mismatchCount is not
			// changed in this class.
			totalCount = 0;
			stepCount = 0;
			retryCount = 0;
			mismatchCount = 0;
			getLog().info(Messages.getString("SyncTask.StartFullSyncToRemote"));
			checkBaseFolder();
			checkWriteRights();
			// The slot is released and notifyFinished runs in the finally block, even when an
			// exception escapes.
			acquireSlot();
			
				countLocalFiles();
				resetProgress(false);
				// Remote deletions for the gathered pairs run before the tree walk, and
				// cancelPending runs after it.
				ArrayList changes = collectChanges();
				applyChanges(changes);
				syncFolder("", getRootFolder()); //$NON-NLS-1$
				cancelPending();
			getLog().info(Messages.getString("SyncTask.FinishedFullSyncToRemote") + Lines.LINE_SEPARATOR); //$NON-NLS-1$
		} finally {
			releaseSlot();
			notifyFinished();
		}
		// The end-of-run report is sent only when runTask returns normally and the task is still
		// running; an exception skips it.
		if (running)
			messageSender.send(new FolderQuotaMessage(QueryDispatcher.getSession().getDescriptor().getId().getId(), totalCount, stepCount, retryCount, mismatchCount, "ToWuala")); //$NON-NLS-1$
		running = false;
	}

	private ArrayList collectChanges() throws InterruptedException {
		ArrayList changes = new ArrayList();
		getSyncPool().visitAll(new CollectVisitor(this, changes));
		// Thread.interrupted clears the flag, and the interrupt is turned into an
		// InterruptedException once the visit returns.
		if (Thread.interrupted())
			throw new InterruptedException();
		return changes;
	}
	
	private void applyChanges(ArrayList changes) {
		// Walks the list from its last element to its first. If the visit lists parents before
		// children, children are deleted first, which matters because deleteRemote leaves a remote
		// folder that still has children.
		for (ListIterator iter = changes.listIterator(changes.size()); iter.hasPrevious(); ) {
			Pair pair = (Pair)iter.previous();
			try {
				// A failure is reported for its own path and the loop goes on with the next pair.
				deleteRemote((String)pair.path, (SyncRecord)pair.record);
			} catch (ConnectionException e) {
				handleSyncError((String)pair.path, e);
			} catch (CloseReason e) {
				handleSyncError((String)pair.path, e);
			} catch (ItemLoadException e) {
				handleSyncError((String)pair.path, e);
			} catch (StorageException2 e) {
				handleSyncError((String)pair.path, e);
			} catch (BackupException e) {
				handleSyncError((String)pair.path, e);
			}
		}
	}

	private void syncFolder(String path, DirectoryNode remoteFolder) throws InterruptedException, AppException {
		File directory = resolveFile(path);
		// File.list returns null when the path is not a readable directory; in that case nothing
		// is synced.
		String[] files = directory.list();
		if (files != null) {
			if (getLog().isTraceEnabled())
				getLog().trace("File.list returned "+files.length+" children for "+directory);
			for (String file : files) {
				// The caller passes the folder path with a trailing '/', or "" for the root, so
				// "docs/" plus "a.txt" gives "docs/a.txt".
				String child = path + file;
				// Names that are not normalized are logged and reported as failures, and are never
				// uploaded.
				if (FileExtensionSource.isNormalized(file))
					syncFile(new File(directory, file), child, remoteFolder);
				else {
					logFailure(Messages.getString("SyncTask.NotNormalized", child)); //$NON-NLS-1$
					reportFailure(child);
				}
			}
		} else if (getLog().isTraceEnabled()) {
			getLog().trace("File.list returned null for "+directory);
		}
	}

	private void syncFile(File file, String path, DirectoryNode remoteFolder) throws InterruptedException, AppException {
		try {
			refreshSlot();
			if (file.exists() && acceptFileInFolder(file, path)) {
				if (getLog().isDebugEnabled())
					getLog().debug(Messages.getString("SyncTask.Synchronizing", path)); //$NON-NLS-1$
				FileNode remote = null;
				if (remoteFolder != null) {
					try {
						// A missing remote child leaves remote null, which means a new upload or
						// creation; only a fatal miss is rethrown.
						remote = remoteFolder.getChild(new FileExtensionSource(file.getName()));
					} catch (NodeMissingException e) {
						if (e.isFatal())
							throw e;
					}
				}

				SyncRecord record = getSyncPool().getRecord(path);
				if (file.isDirectory()) {
					// A local folder with no record, or with a file record, first has the old
					// remote file deleted and then gets a remote folder created or reused.
					if (record == null || !record.isFolder()) {
						if (record != null)
							deleteRemote(path, record);
						getLog().info(Messages.getString("SyncTask.NewLocalFolder", path)); //$NON-NLS-1$
						remote = ensureRemoteFolder(file, path, new FolderRecord(), remoteFolder, remote);
					}
					// Recurses with '/' appended. A remote entry that is not a directory passes
					// null, so its children have no remote parent.
					syncFolder(path + '/', (remote instanceof DirectoryNode) ? (DirectoryNode)remote : null);
					updateStatus(path, remote);
				} else if (file.isFile()) {
					totalCount++;
					// A new file, or a file replacing a folder record, starts from a fresh record
					// and uploads with an old size of 0.
					if (record == null || record.isFolder()) {
						if (!isMonitoring())
							reportFailure(path);
						if (record != null)
							deleteRemote(path, record);
						FileRecord newRecord = new FileRecord();
						newRecord.recordLocal(file);
						getLog().info(Messages.getString("SyncTask.NewLocalFile", path)); //$NON-NLS-1$
						syncFileToRemote(file, path, newRecord, 0);
					} else {
						FileRecord fileRecord = (FileRecord)record;
						long oldSize = fileRecord.getSize();
						if (fileRecord.isLocallyChanged(file)) {
							// Counters change only while running. The same length with a different
							// timestamp increments retryCount, and a different length increments
							// stepCount; for example, 100 recorded bytes against 120 now counts as
							// a step.
							if (running) {
								if (file.length() == fileRecord.getSize()) {
									if (fileRecord.getLocalTimestamp() != file.lastModified())
										retryCount++;
								} else
									stepCount++;
							}
							if (!isMonitoring())
								reportFailure(path);
							fileRecord.recordLocal(file);
							getLog().info(Messages.getString("SyncTask.LocalFileModified", path)); //$NON-NLS-1$
							// The old size is passed so that progress can move from the old length
							// to the new one.
							syncFileToRemote(file, path, fileRecord, oldSize);
						} else {
							// An unchanged file counts as fully done in progress, and its state is
							// recomputed.
							updateProgress(oldSize, oldSize, false);
							updateStatus(path, remote);
						}
					}
				} else {
					if (getLog().isDebugEnabled())
						getLog().debug(Messages.getString("SyncTask.NeitherDirectoryNorFile", path)); //$NON-NLS-1$
					reportMessage(path);
				}
			} else {
				if (file.exists())
					getLog().info(Messages.getString("SyncTask.Skipped", path)); //$NON-NLS-1$
				else
					getLog().debug(Messages.getString("SyncTask.DoesNotExist", path)); //$NON-NLS-1$
				// Skipped and vanished paths still get a status report.
				reportStatus(path);
			}
		} catch (ItemLoadException e) {
			handleSyncError(path, e);
		} catch (StorageException2 e) {
			handleSyncError(path, e);
		} catch (CloseReason e) {
			handleSyncError(path, e);
		} catch (IOException e) {
			handleSyncError(path, e);
		} catch (BackupException e) {
			handleSyncError(path, e);
		} catch (ErrorEvent e) {
			handleSyncError(path, e);
		} catch (AppException e) {
			// AppException is rethrown and ends the run; the other listed exceptions only mark
			// this path as failed.
			throw e;
		} catch (ChecksumException e) {
			handleSyncError(path, e);
		} catch (IoRetryException e) {
			handleSyncError(path, e);
		}
	}

	@Override
	protected void syncPath(String path) throws InterruptedException, AppException {
		try {
			// An empty path is ignored.
			if (!Strings.isEmpty(path)) {
				if (FileExtensionSource.isNormalized(path)) {
					File file = resolveFile(path);
					// When the file exists locally, the remote parent is looked up, tolerating
					// non-fatal load errors and ignorable storage errors, and the file takes the
					// same path as in the full walk.
					if (ignoreFilter.fileExists(file)) {
						FileNode remoteParent = null;
						try {
							remoteParent = getRootFolder().findNode(new FilePath(path).getParentPath());
						} catch (ItemLoadException e) {
							if (e.isFatal())
								throw e;
						} catch (StorageException2 e) {
							if (!e.isIgnorable())
								throw e;
						}
						syncFile(file, path, (remoteParent instanceof DirectoryNode) ? (DirectoryNode)remoteParent : null);
					} else {
						if (getLog().isDebugEnabled())
							getLog().debug(Messages.getString("SyncTask.Synchronizing", path)); //$NON-NLS-1$
						// When the file is gone locally, an accepted path with a record has its
						// remote entry deleted. For a folder, the pool-wide gather and delete pass
						// runs again. A path with no record is only reported.
						if (acceptFile(file)) {
							SyncRecord record = getSyncPool().getRecord(path);
							if (record != null) {
								checkBaseFolder();
								deleteRemote(path, record);
								if (record.isFolder()) {
									ArrayList changes = collectChanges();
									applyChanges(changes);
								}
							} else
								reportMessage(path);
						} else
							getLog().info(Messages.getString("SyncTask.Skipped", path)); //$NON-NLS-1$
					}
				} else
					logFailure(Messages.getString("SyncTask.NotNormalized", path)); //$NON-NLS-1$
			}
		} catch (CloseReason e) {
			handleSyncError(path, e);
		} catch (ConnectionException e) {
			handleSyncError(path, e);
		} catch (ItemLoadException e) {
			handleSyncError(path, e);
		} catch (StorageException2 e) {
			handleSyncError(path, e);
		} catch (BackupException e) {
			handleSyncError(path, e);
		}
	}

	private void syncFileToRemote(File file, String path, FileRecord record, long currentLength) throws IOException,
			InterruptedException, ItemLoadException, DeserializationException,
			LookupException, StorageException2, ChecksumException, AppException,
			IoRetryException {
		FileNode oldRemote = null;
		Descriptor remoteVersion = null;
		FilePath filePath = new FilePath(path);
		try {
			// If the lookup fails in a tolerated way, oldRemote stays null and the file is treated
			// as new. If checkNotBlocked returns false, the upload is abandoned.
			oldRemote = getRootFolder().findNode(filePath);
			remoteVersion = oldRemote.getContentDescriptor();
			if (checkNotBlocked(oldRemote, path) == false)
				return;
		} catch (ItemLoadException e) {
			if (e.isFatal())
				throw e;
		} catch (StorageException2 e) {
			if (!e.isIgnorable())
				throw e;
		}

		boolean conflict = false;
		DirectoryNode remoteParent = null;
		FileExtensionSource extension = filePath.getFileName();
		// When the remote entry changed since the record was made, pending work is cancelled, the
		// node is refreshed and the record's version is reloaded. If the pool entry was removed or
		// became a folder and the record is not new, the path is marked changed and the upload
		// stops.
		if (oldRemote != null && record.isChangedRemotely(remoteVersion)) {
			cancelPending();
			oldRemote.refresh();
			remoteVersion = oldRemote.getContentDescriptor();
			SyncRecord latestRecord = getSyncPool().getRecord(path);
			if (latestRecord instanceof FileRecord)
				record.setVersion(((FileRecord)latestRecord).getVersion());
			else if (!record.isNew()) {
				// abort synchronizing because of concurrent changes
				getLog().debug("entry type changed or entry deleted while waiting for transactions"); //$NON-NLS-1$
				addChangedPath(path);
				return;
			}
			// A remote entry that still differs starts the conflict search. The names tried are
			// the base name plus " (conflicting version N from <task>)" plus the extension, for N
			// = 1, 2 and so on; for example, report.txt is tried first as "report (conflicting
			// version 1 from <task>).txt".
			if (record.isChangedRemotely(remoteVersion)) {
				if (getLog().isDebugEnabled())
					getLog().debug("resolving conflict"); //$NON-NLS-1$
				// look for a free alternative name for the local version
				remoteParent = oldRemote.getParent();
				int number = 1;
				String extensionAppendix = null;
				String extensionString = extension.getExtension();
				String baseName = extension.getBaseName();
				try {
					while (true) {
						// If the entry under the current name already holds the local content, no
						// upload is needed. On the first pass the record adopts the remote
						// content; on a later pass a matching conflict copy already exists.
						if (remoteVersion instanceof FileVersion && isUnchanged(file, (FileVersion)remoteVersion)) {
							if (conflict)
								getLog().info(Messages.getString("SyncTask.EqualToConflictCopy", extension)); //$NON-NLS-1$
							else {
								// no upload necessary
								getLog().info(Messages.getString("SyncTask.EqualToExisting")); //$NON-NLS-1$
								record.setContent((FileVersion)remoteVersion);
							}
							getSyncPool().putRecord(path, record);
							updateProgress(currentLength, record.getSize(), false);
							updateStatus(path, oldRemote);
							return;
						}
						conflict = true;
						extensionAppendix = Messages.translate(" (conflicting version {0} from {1})", number, getTaskName()); //$NON-NLS-1$
						extension = new FileExtensionSource(FileExtensionSource.normalize(baseName + extensionAppendix + extensionString));
						// getChild throws NodeMissingException once a name is free. That ends the
						// loop with extension as the upload name and clears the remote node and
						// version.
						oldRemote = remoteParent.getChild(extension);
						remoteVersion = oldRemote.getContentDescriptor();
						number++;
					}
				} catch (NodeMissingException e) {
					getLog().info(Messages.getString("SyncTask.Conflict", extension)); //$NON-NLS-1$
					oldRemote = null;
					remoteVersion = null;
				}
			}
		}
		// A skipped upload marks the path changed so it is tried again later.
		if (shouldSkip(file, oldRemote))
			addChangedPath(path);
		else {
			// A conflicting upload goes into the parent of the conflicting entry; otherwise the
			// parent is looked up by path. A parent that is not a SharedFolderNode only causes an
			// error to be logged.
			FileNode remoteFolder = remoteParent;
			if (remoteFolder == null)
				remoteFolder = getRootFolder().findNode(filePath.getParentPath());
			if (remoteFolder instanceof SharedFolderNode)
				uploadToParent(file, (SharedFolderNode)remoteFolder, path, record, currentLength, conflict, extension.toString(), (FileVersion)remoteVersion);
			else
				getLog().error(Messages.getString("SyncTask.ParentNotFound", path)); //$NON-NLS-1$
		}
	}

	private void uploadToParent(File file, SharedFolderNode remoteFolder, String path, FileRecord record, long currentLength, boolean conflict, String fullName, FileVersion oldVersion)
			throws IOException, InterruptedException,
			StorageException2, ChecksumException, AppException,
			IoRetryException {
		// UploadCallback receives the record, the old version, the conflict flag and the old
		// length, for use when the upload completes.
		uploadWithRetry(file, fullName, remoteFolder, new UploadCallback(this, conflict, record, oldVersion, path, currentLength, remoteFolder), oldVersion);
	}

	/**
	 * An existing remote folder is reused and its record stored at once. A remote file with the
	 * same name forces a free conflict name. Otherwise the folder is created and
	 * FolderCreateCallback receives the record and path. A parent that is not a SharedFolderNode
	 * yields null.
	 */
	private SharedFolderNode ensureRemoteFolder(File file, String path, FolderRecord record, DirectoryNode remoteFolder, FileNode remoteItem) {
		FileExtensionSource newName = new NodeName(file.getName());
		if (remoteFolder instanceof SharedFolderNode) {
			if (remoteItem instanceof SharedFolderNode) {
				getSyncPool().putRecord(path, record);
				return (SharedFolderNode)remoteItem;
			}
			if (remoteItem instanceof FileEntry)
				newName = findFreeName(remoteFolder, newName);
			return createNode(file, remoteFolder, NodeName.fromFileName(newName), new FolderCreateCallback(this, record, path));
		}
		getLog().trace("parent is not instance of folder");
		return null;
	}

	/**
	 * Returns the first numbered conflict name, starting at 1, that has no child; the unchanged
	 * name is never returned.
	 */
	private FileExtensionSource findFreeName(DirectoryNode remoteFolder, FileExtensionSource name) {
		int number = 1;
		String appendix = null;
		FileExtensionSource extension = null;
		String extensionString = name.getExtension();
		String baseName = name.getBaseName();
		try {
			while (true) {
				appendix = Messages.translate(" (conflicting version {0} from {1})", number, getTaskName()); //$NON-NLS-1$
				extension = new FileExtensionSource(FileExtensionSource.normalize(baseName + appendix + extensionString));
				remoteFolder.getChild(extension);
				number++;
			}
		} catch (NodeMissingException e) {
			return extension;
		}
	}

	/**
	 * A remote folder is deleted only if it is empty, and a remote file only if it is unchanged
	 * since the record. When the remote type does not match the record, the record is dropped and
	 * the path is marked changed. A non-fatal load error or a deleted node also drops the record.
	 */
	private void deleteRemote(String path, SyncRecord record) throws ItemLoadException, StorageException2 {
		try {
			getLog().info(Messages.getString("SyncTask.DeleteInRemote", path)); //$NON-NLS-1$
			FileNode node = getRootFolder().findNode(new FilePath(path));
			if (node instanceof SharedFolderNode && record.isFolder()) {
				if (!((SharedFolderNode)node).hasChildren())
					deleteRemoteItem(path, node);
				else
					getLog().info(Messages.getString("SyncTask.SkipDeleteFolder")); //$NON-NLS-1$
			} else if (node instanceof FileEntry && !record.isFolder()) {
				if (!((FileRecord)record).isChangedRemotely(node.getContentDescriptor())) {
					deleteRemoteItem(path, node);
					advanceFile(((FileRecord)record).getSize());
				} else
					getLog().info(Messages.getString("SyncTask.SkipDeleteFile")); //$NON-NLS-1$
			} else {
				// file types mismatch; remove corresponding record
				markStart();
				getSyncPool().remove(path);
				if (record instanceof FileRecord)
					advanceFile(((FileRecord)record).getSize());
				addChangedPath(path);
			}
		} catch (ItemLoadException e) {
			if (e.isFatal())
				throw e;
			else {
				getSyncPool().remove(path);
				forgetMissingFile(path);
			}
		} catch (StorageException2 e) {
			if (e.isDeleted()) {
				getSyncPool().remove(path);
				forgetMissingFile(path);
			} else
				throw e;
		}
	}

	private void deleteRemoteItem(String path, FileNode node) {
		AppContext.getInstance().getUiState().setMode(7);
		RemoveOperation operation = new RemoveOperation(node.getDescriptor(), node.getParent().getFolderDescriptor(), Strings.getEmpty(), node.getKey());
		operation.setListener(new RemovalListener(this, path));
		operation.start();
		// Blocks until the remove operation finishes, so markStart runs only after the deletion is
		// done.
		operation.await();
		markStart();
	}

	private void forgetMissingFile(String path) {
		// The path is reported only when no local file is left.
		if (!ignoreFilter.fileExists(resolveFile(path)))
			reportMessage(path);
	}

	@Override
	public void updateStatus(String path, FileNode remoteNode) {
		try {
			SyncState2 state = getStatus(remoteNode, true);
			if (state == SyncState2.SYNCHRONIZED) {
				SyncRecord record = getSyncPool().getRecord(path);
				File file = resolveFile(path);
				if (record instanceof FileRecord) {
					FileRecord oldRecord = (FileRecord)record;
					// A file record counts as modified when the remote node is missing or changed,
					// or when the local file is missing or changed.
					if (remoteNode == null || oldRecord.isChangedRemotely(remoteNode.getContentDescriptor()) || !ignoreFilter.fileExists(file) || oldRecord.isLocallyChanged(file))
						state = SyncState2.MODIFIED_SYNC;
				} else if (record instanceof FolderRecord) {
					boolean deleted = false;
					try {
						if (remoteNode != null)
							deleted = remoteNode.isDeleted() || remoteNode.isInTrash();
					} catch (StorageException2 e) {
						if (e.isDeleted())
							deleted = true;
						else
							throw e;
					}
					// A live remote folder whose local directory cannot be listed is modified. A
					// remote that is deleted, trashed or not a folder is modified if a local file
					// still exists.
					if (remoteNode instanceof DirectoryNode && !deleted) {
						if (file.list() == null)
							state = SyncState2.MODIFIED_SYNC;
					} else if (ignoreFilter.fileExists(file))
						state = SyncState2.MODIFIED_SYNC;
				} else if (record == null) {
					try {
						// With no record and a custom filter, the filter's accept result picks
						// MODIFIED_SYNC or NONE. Without a custom filter, any item present on only
						// one side, or any remote item, is modified.
						if (getCustomFilter() != null) {
							if (remoteNode == null || remoteNode.isInTrash()) {
								if (ignoreFilter.fileExists(file)) {
									if (acceptDirectory(file, path))
										state = SyncState2.MODIFIED_SYNC;
									else
										state = SyncState2.NONE;
								}
							} else {
								if (acceptEntry(remoteNode, path))
									state = SyncState2.MODIFIED_SYNC;
								else
									state = SyncState2.NONE;
							}
						} else if (remoteNode == null || remoteNode.isInTrash()) {
							if (ignoreFilter.fileExists(file))
								state = SyncState2.MODIFIED_SYNC;
						} else
							state = SyncState2.MODIFIED_SYNC;
					} catch (StorageException2 e) {
						// A deleted-node storage error, or any connection error, leaves the state
						// as getStatus gave it.
						if (!e.isDeleted())
							throw e;
					} catch (ConnectionException e) {
						// ignore
					}
				}
			}
			reportState(path, state);
		} catch (StorageException2 e) {
			// When the state cannot be determined, it is logged and no state is reported for the
			// path.
			getLog().error("could not determine file status", e); //$NON-NLS-1$
		} catch (CloseReason e) {
			getLog().error("could not determine file status", e); //$NON-NLS-1$
		}
	}

	@Override
	protected boolean isBackup() {
		return false;
	}
	
}
