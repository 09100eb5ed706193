package app.ui;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queue of delayed file operations, run by OperationsLogProcessor once each entry's delay has
 * passed. All mutable state is guarded by lock, which is also the wait/notify monitor shared with
 * the processor.
 */
public class OperationsLog {

	public OperationsLog(long expirationDelay, FileSystemContext storage,
			Object lock) {
		this.expirationDelay = expirationDelay;
		this.storage = storage;
		this.lock = lock;
	}

	final long expirationDelay;
	private final FileSystemContext storage;
	final Object lock;
	// synchronized by lock
	ProcessorState state = ProcessorState.IDLE;
	// synchronized by lock
	final List<OperationEntry> list = new ArrayList<OperationEntry>();
	// synchronized by lock
	private final List<FileElement> trash = new ArrayList<>();

	static final Logger log = LoggerFactory.getLogger(OperationsLog.class);

	/**
	 * A RENAME or DELETE is dropped if any pending RENAME or DELETE has the same owner, compared
	 * by equals, so elem must be non-null for those. An accepted DELETE also puts elem in the
	 * trash.
	 */
	void logOperation(OperationType op, FilePath path, FileElement elem) {
		log.debug("Logging: " + op + "; " + path + "; " + elem);
		synchronized (lock) {
			boolean operationCanopy = (op.equals(OperationType.RENAME) || op
					.equals(OperationType.DELETE));
			if (operationCanopy) { // Eliminate canopy
									// operations.
				Iterator<OperationEntry> iter = list.iterator();
				while (iter.hasNext()) {
					OperationEntry entry = iter.next();
					boolean sameFile = java.util.Objects.equals(entry.getOwner(), elem.getOwner());
					boolean canopyType = entry.isOperation(OperationType.RENAME)
							|| entry.isOperation(OperationType.DELETE);
					if (canopyType && sameFile) {
						log.debug("skipping log insertion of "
								+ new OperationEntry(this, op, path, elem)
								+ " conflicting with " + entry);
						return;
					}
				}
			}
			list.add(new OperationEntry(this, op, path, elem));
			if (op.equals(OperationType.DELETE))
				addToTrash(elem);
			// Wakes the processor so it recomputes its wait for the new entry, and wakes threads
			// waiting in shutdown.
			lock.notifyAll();
		}
	}

	/**
	 * @param owner
	 *            if a matching entry is found in the log and its owner does not
	 *            match the owner specified in this parameter, the lookup is
	 *            discarded and null is returned
	 * @return the item that was removed.
	 */
	public OperationEntry purgeOperation(FilePath fsName, FolderRef owner) {
		return findAndRemove(EnumSet.of(OperationType.DELETE,
				OperationType.RENAME), fsName, owner, true);
	}

	/**
	 * Removes a flush request for the specified file from the operations-log,
	 * if one is scheduled.
	 * 
	 * @return whether a flush request was scheduled for the specified file.
	 */
	public boolean hasPendingFlush(FilePath fsName, FolderRef owner) {
		OperationEntry removedEntry = findAndRemove(
				EnumSet.of(OperationType.FLUSH), fsName, owner, false);
		return removedEntry != null;
	}

	/**
	 * Removes a create request for the specified file from the operations-log,
	 * if one is scheduled.
	 * 
	 * @return whether a create request was scheduled for the specified file.
	 */
	public boolean hasPendingCreate(FilePath fsName, FolderRef owner) {
		OperationEntry removedEntry = findAndRemove(
				EnumSet.of(OperationType.CREATE), fsName, owner, false);
		return removedEntry != null;
	}

	/**
	 * A match needs the path, one of the operations and, unless owner is null, that owner.
	 * removeEntry only picks the scan direction: true scans from the oldest entry, false from the
	 * newest. A match is removed either way.
	 */
	private OperationEntry findAndRemove(EnumSet operations, FilePath fsName,
			FolderRef owner, boolean removeEntry) {
		log.debug("Try purging: " + operations + "; " + fsName + "; " + owner
				+ "; " + removeEntry);
		OperationEntry retval = null;
		synchronized (lock) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				int index = removeEntry ? i : size - i - 1;
				OperationEntry entry = list.get(index);
				if (entry.isForPath(fsName)) {
					if (operations.contains(entry.getOperation())) {
						// An owner mismatch is logged and returns null, leaving the entry queued.
						if (owner == null || entry.isOwnedBy(owner)) {
							retval = list.remove(index);
							log.debug("Purging: " + retval);
							return retval;
						} else {
							log.error("Operations-log contains wrong element. (Path: "
									+ fsName + "; Operation: "
									+ entry.getOperation() + ")",
									new Throwable());
							return retval;
						}
					} else if (!entry.isOperation(OperationType.FLUSH)) {
						return retval;
					}
				}
			}
			return retval;
		}
	}

	/**
	 * Takes the oldest pending RENAME or DELETE for the path, for any owner, and runs it now
	 * instead of waiting for it to expire.
	 */
	public boolean processNext(FilePath fsName) {
		OperationEntry entry = purgeOperation(fsName, null);
		if (entry != null) {
			processOperation(entry);
			return true;
		}
		return false;
	}

	/**
	 * The processor calls this with lock held. CREATE then re-enters the lock through
	 * purgeOperation.
	 */
	protected void processOperation(OperationEntry operation) {
		log.info("Processing operation " + operation);
		switch (operation.getOperation()) {
		case CREATE:
			// Remove a pending delete or rename for the same path.
			purgeOperation(operation.getPath(), operation.getOwner());
			break;
		case FLUSH:
			break;
		case RENAME:
		case DELETE:
			try {
				WritableFile fileContent = storage
						.getFile(operation.getPath());
				// Only cloud content is merged. Other content needs no work here.
				if (fileContent instanceof CloudFileContent) {
					CloudFileContent cloudFileContent = (CloudFileContent) fileContent;
					SyncFile localCopyToBeDeleted = cloudFileContent
							.getCloudItem();
					SyncFile possibleOriginalFile = (SyncFile) QueryDispatcher
							.getInstance().lookup(
									operation.getElement().getSourceRef());
					try {
						FileElement element = localCopyToBeDeleted
								.getFileElement();
						// An element is never merged with itself, and in that case it is not
						// trashed.
						if (element.getOwner().equals(
								operation.getElement().getOwner())) {
							log.debug("Skipping merge of " + element
									+ " with itself ");
							break;
						}
						storage.mergeFiles(localCopyToBeDeleted.getContext()
								.getDestination(), possibleOriginalFile,
								localCopyToBeDeleted);
						addToTrash(element);
					} catch (QuotaExceededError e) {
						log.error("QuotaExceededException during "
								+ "MergeFilesTransaction", e);
					} catch (StorageException2 e) {
						log.error("ItemEmptyException during "
								+ "MergeFilesTransaction", e);
					} catch (InterruptedException e) { // NOSONAR
						// Restores the interrupt flag for the caller. In the processor thread, the
						// next wait then throws and the log is drained.
						Thread.currentThread().interrupt();
					} catch (BackupException e) {
						log.error("TransactionExecutionException during "
								+ "MergeFilesTransaction", e);
					} catch (Failure e) {
						log.error("ElementException during "
								+ "MergeFilesTransaction", e);
					}
				}
				break;
			} catch (InterruptedIOException e) { // NOSONAR
				Thread.currentThread().interrupt();
			} catch (FileNotFoundException e) {
				// The file no longer exists.
			} catch (IOException e) {
				log.error("IOException during "
						+ "MergeFilesTransaction", e);
			}
			break;
		default:
			throw new RuntimeException("Unknown operations type"
					+ operation.getOperation());
		}
	}

	private void addToTrash(FileElement fileElement) {
		synchronized (lock) {
			log.debug("Log reference to element put in trash: " //
					+ fileElement);
			trash.add(fileElement);
		}
	}

	protected void emptyTrash() {
		synchronized (lock) {
			log.debug("Emptying Trash");
			for (FileElement fileElement : trash) {
				try {
					FileElement refetched = fileElement.refresh();
					refetched.getParent().refresh();
					// deltaTime is whole seconds since deletion. Deleted 61 500 ms ago gives 61,
					// which is over the limit; 60 999 ms gives 60, which is still deleted.
					long limit = 60; // Only elements deleted within this time (in secs) are deleted permanently.
					long deltaTime = (Strings.now() - refetched
							.getDeletionTime()) / 1000;
					// Elements deleted within the limit are removed permanently. Older ones stay
					// in the recycle bin, and recovered ones are left alone.
					if (refetched.isDeleted()) {
						if (deltaTime > limit) { // Do not empty trash.
							log.debug(refetched
									+ " stays in trash, since it is older ("
									+ deltaTime + ") than " + limit + " seconds.");
							continue;
						}
						FolderRef owner = refetched.getDeleteOwner();
						log.debug("Permanently deleting " + refetched
								+ "; owner: " + owner);
						try {
							Destination destination = (Destination) QueryDispatcher
									.getInstance().fetchByTokenPair(owner,
											owner);
							new DeleteOperation(
									destination.getTrashItem().getRootRef(),
									refetched.getParent(),
									new FolderRef[] { refetched.getOwner() })
									.execute(DeleteAction.EXECUTE);
						} catch (InterruptedException e) { // NOSONAR
							Thread.currentThread().interrupt();
						} catch (BackupException e) {
							log.warn("Could not delete file from recycle bin: ",
									e);
						} catch (StorageException2 e) {
							log.debug("Could not get recycle bin.", e);
						} catch (NoTrashException e) {
							log.warn("No trash when trying to delete file "
									+ refetched.getFileName().getName()
									+ " from trash.", e);
						}
					} else {
						log.debug(refetched + " was recovered.");
					}
				} catch (ElementNotFoundException e) {
					// Element no longer exists.
				} catch (Failure e) {
					// A Failure skips only this element.
					continue;
				}
			}
			// Cleared whatever each element's outcome, so every element is examined only once.
			trash.clear();
		}
	}

	void start() {
		Thread thread = new OperationsLogProcessor(this,
				"Operations-Log Processor");
		// Non-daemon, so the JVM waits for the processor to finish draining before exiting.
		thread.setDaemon(false);
		thread.start();
	}

	/**
	 * Asks a running processor to stop and blocks until it has drained the log and set IDLE.
	 * Returns at once while the state is IDLE. An interrupt ends the wait early and the flag is
	 * restored.
	 */
	void shutdown() {
		synchronized (lock) {
			if (state == ProcessorState.RUNNING) {
				state = ProcessorState.SHUTDOWN;
			}
			lock.notifyAll();
			try {
				while (state != ProcessorState.IDLE) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

}
