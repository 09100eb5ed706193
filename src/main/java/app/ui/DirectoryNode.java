package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A folder: it lists its children from its record, tells its rights, and reloads itself when the
 * storage service reports a change, telling its listeners when its state really changed.
 */
public class DirectoryNode extends FileNode {

	public DirectoryNode(Asn1Reader key) {
		super(key);
	}

	protected DirectoryNode() {
	}

	public LoadRequest getFolderItem() {
		return (LoadRequest) getRecord();
	}

	@Override
	public byte getNodeType() {
		return 1;
	}

	@Override
	public byte getTypeCode() {
		return 1;
	}

	@Override
	public boolean isFolder() {
		return true;
	}

	public boolean canAddFiles() {
		return hasPermission(Permission.ADD_FILES);
	}

	/** Whether the current user may change what is in the folder. */
	public boolean canWriteContent() throws StorageException2 {
		return isAvailable() && hasPermission(Permission.WRITE);
	}

	public boolean isAccessible() throws StorageException2 {
		return getRole() != Permissions.NONE;
	}

	@Override
	public boolean canContain(FolderRef key) {
		return Capability.of(key.getElementType()) == Capability.FILE || Capability.of(key.getElementType()) == Capability.FOLDER;
	}

	// children

	/** The child items in the order the folder keeps them; hidden ones only when asked for. */
	public List getChildren(boolean includeHidden) {
		return getChildren(includeHidden, ListMode.DEFAULT);
	}

	public List getChildren(boolean includeHidden, ListMode mode) {
		return childItems(includeHidden, mode);
	}

	public List listChildren(boolean includeHidden) {
		return getChildren(includeHidden);
	}

	public List listChildren(boolean includeHidden, boolean foldersOnly) {
		return getChildren(includeHidden, foldersOnly ? ListMode.FOLDERS_ONLY : ListMode.DEFAULT);
	}

	public List listItems(boolean includeHidden, boolean includeVersions) {
		return getChildren(includeHidden);
	}

	public boolean hasChildren() {
		return getFolderItem().getChildStore().size() > 0;
	}

	public int countChildren() {
		return getFolderItem().getChildStore().size();
	}

	/** The index of the folder's entries: the folder itself, as its records keep no other. */
	public DirectoryNode getIndex() {
		return this;
	}

	/**
	 * The entries of the folder; with includeDeleted also those that went to the trash themselves.
	 * The records keep no stamps, so every stamp gives all entries.
	 */
	public List findEntries(boolean includeDeleted, byte[] stamp) throws NodeException {
		try {
			List entries = new ArrayList();
			for (Object o : getChildren(true)) {
				if (includeDeleted || !((FileNode) o).isTrashed()) {
					entries.add(o);
				}
			}
			return entries;
		} catch (StorageException2 e) {
			throw new NodeException(getPath() + ": " + e.getMessage());
		}
	}

	public void setLoadTimeout(int timeoutMs) {
		setAccessTimeout(timeoutMs);
	}

	/** The child of that name; NodeMissingException when there is none. */
	public FileNode getChild(FileExtensionSource name) {
		FileNode child = findChild(name);
		if (child == null) {
			throw new NodeMissingException(name + " is missing in " + getPath(), this, null);
		}
		return child;
	}

	/** The child of that name, or null. */
	public FileNode findChild(FileExtensionSource name) {
		for (Object o : getChildren(true)) {
			FileNode child = (FileNode) o;
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The item at the path below this folder; ItemLoadException (of an item that does not exist)
	 * when there is none, as the backup and sync tasks expect.
	 */
	public FileNode findNode(FilePath path) {
		FileNode node = this;
		for (FileExtensionSource name : path.getElements()) {
			FileNode child = node instanceof DirectoryNode ? ((DirectoryNode) node).findChild(name) : null;
			if (child == null) {
				throw new ItemLoadException(path + " is missing in " + getPath(), null, false);
			}
			node = child;
		}
		return node;
	}

	/** The item at the path below this folder; ItemLoadException when there is none. */
	public FileNode resolve(FilePath path) {
		return findNode(path);
	}

	/** The path of the folder, once its record is loaded; StorageException2 when it cannot be. */
	public FilePath getOwnerPath() throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		return waitUntilLoaded(getAccessTimeout()).getFilePath();
	}

	/** Creates a folder of that name in this folder and returns it loaded. */
	public SharedFolderNode createFolder(String name) throws StorageException2 {
		FolderCreate job = new FolderCreate(this, name, null);
		job.execute();
		if (job.getFailure() != null) {
			throw Errors.wrap(job.getFailure());
		}
		SharedFolderNode folder = (SharedFolderNode) getServices().fetchWithoutHost(job.getCreated());
		folder.waitUntilLoaded(getAccessTimeout());
		return folder;
	}

	/** The keys of what the folder holds. */
	public ArrayList getEntries() {
		return new ArrayList(getFolderItem().getChildStore().getChildKeys());
	}

	/** Hands the keys of what the folder holds, loaded fresh, to the callback in the background. */
	public void loadPosts(boolean fresh, final Callback callback) {
		final LoadRequest before = getFolderItem();
		before.load(fresh, new ResponseListener() {
			@Override
			public void onResponse(LoadRequest response, boolean old) {
				callback.onResult(response.getChildStore().getChildKeys());
			}

			@Override
			public void onResponseNoStatus(LoadRequest response) {
				callback.onResult(Collections.emptyList());
			}

			@Override
			public void onSuccess(LoadRequest response, boolean old) {
				onResponse(response, old);
			}
		});
	}

	// rights and sharing

	@Override
	public boolean isSynchronized() {
		DirectoryNode parent = getParent();
		return parent != null && parent.isSynchronized();
	}

	public boolean isMemberOf(Handler handler) {
		DirectoryNode parent = getParent();
		return parent != null && parent.isMemberOf(handler);
	}

	public Handler getOwnerGroup() {
		DirectoryNode parent = getParent();
		return parent == null ? null : parent.getOwnerGroup();
	}

	/** The key of the item whose rights apply here: the top folder, or a folder shared on its own. */
	protected FolderRef getSecurityKey() {
		DirectoryNode parent = getParent();
		return parent == null ? getKey() : parent.getSecurityKey();
	}

	public NodeAttributes getFolderKind() {
		return isRoot() ? NodeAttributes.BACKUP_BASE_FOLDER : null;
	}

	public BrowseLocation getFolderType() {
		return isOwnedByCurrentUser() ? BrowseLocation.MY_FILES_FOLDER : BrowseLocation.FRIENDS_FOLDER;
	}

	@Override
	public BrowseLocation getItemType() {
		return getFolderType();
	}

	public BackupFolder2 getSharedRoot() {
		DirectoryNode parent = getParent();
		return parent == null ? null : parent.getSharedRoot();
	}

	public SyncSource getParentFolder() {
		DirectoryNode parent = getParent();
		return parent == null ? null : parent.getParentFolder();
	}

	public FolderContext getContext() {
		return new FolderContext(this);
	}

	/** Links or copies the given folders into this folder in the context of the session. */
	protected SyncJob createView(Session context, Progress progress, FolderNode[] viewOptions)
			throws StorageException2, TransferFailure {
		return ShareOperations.perform(this, context, progress, viewOptions);
	}

	public SyncJob addLinks(Session context, Progress progress, FolderNode[] folders)
			throws StorageException2, TransferFailure {
		return createView(context, progress, folders);
	}

	// state

	/** The caller's part of the folder state: the key of the folder. */
	public byte[] getStateToken() {
		return getKey().toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Reloads the folder and hands its state to the callback. */
	public void requestState(Callback callback, boolean secure) {
		LoadRequest folder = getFolderItem();
		folder.load(folder.getOptions(), new ReplyCallback(this, callback, secure));
	}

	/** The folder's state as it is now. */
	public int getState() throws Failure {
		return getFolderItem().computeState(true, getStateToken());
	}

	/** The user or group whose key space the folder's accessors are named in. */
	public FolderRef getScope() {
		return getParentKey();
	}

	/** Tells the listeners of the folder. */
	public void notifyChanged(LoadRequest folder, ChangeType type, Object data) {
		fireEvent(type, data);
	}

	// changes made by backup and sync tasks

	/** Uploads the key's file as a new file of this folder; the callback hears how it ended, else a failure is thrown. */
	public SyncJob createFile(ProgressKey key, SyncCallback callback, Progress progress, long parentModified,
			boolean hidden) throws IOException {
		return createFile(null, key, false, callback, progress, parentModified, hidden);
	}

	/** Uploads the key's file as a new version of the revision's file, or as a new file without one. */
	public SyncJob createFile(FileToken revision, ProgressKey key, boolean keepVersion, SyncCallback callback,
			Progress progress, long parentModified, boolean hidden) throws IOException {
		FileUploadJob job = new FileUploadJob(this, key, revision, parentModified);
		if (progress != null) {
			progress.setTotal(key.getSize());
		}
		UploadQueue uploads = AppContext.getServices().getUploadQueue();
		DownloadRequest upload = uploads.start(this, job.getKeys()[0], key.getName());
		boolean stored = false;
		try {
			job.upload(progress);
			job.run(SyncAction.COMMIT);
			stored = true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new BackupException(e);
		} catch (MigrationException e) {
			throw new BackupException(e);
		} catch (BackupException e) {
			if (callback == null) {
				throw e;
			}
			callback.onError(job, e);
			return job;
		} finally {
			if (stored && job.getTransfer() != null) {
				uploads.queue(upload, job.getTransfer());
			} else {
				uploads.finish(job.getKeys()[0], upload, !stored);
			}
		}
		if (progress != null) {
			progress.done();
		}
		if (callback != null) {
			callback.onComplete(job);
		}
		return job;
	}

	/** Makes a folder of that name in this folder and returns it. */
	public SharedFolderNode createChild(FileExtensionSource name, long modified, long parentModified,
			SyncCallback callback) throws SkipItemException {
		if (!FileExtensionSource.isValid(name.getName())) {
			throw new SkipItemException(name.getName());
		}
		FolderCreateJob job = new FolderCreateJob(this, name.getName(), modified, parentModified);
		try {
			job.run(SyncAction.COMMIT);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new BackupException(e);
		} catch (MigrationException e) {
			throw new BackupException(e);
		}
		if (callback != null) {
			callback.onComplete(job);
		}
		return (SharedFolderNode) getServices().fetchByTokenPair(getParentKey(), job.getResultId());
	}

	/** Deletes the items, with what is below them; returns the last deletion. */
	public SyncJob removeItems(Progress progress, boolean permanently, List items) {
		SyncJob last = null;
		for (Object o : items) {
			last = remove(permanently, (FileItem) o);
		}
		return last;
	}

	public SyncJob remove(boolean permanently, FileItem item) {
		DeleteItemsTask.DeleteJob job = new DeleteItemsTask.DeleteJob(item.getKey());
		job.execute();
		if (job.getFailure() != null) {
			throw Errors.wrap(job.getFailure());
		}
		return job;
	}

	public SyncJob remove(TaskState state, boolean permanently, FileItem item) {
		SyncJob job = remove(permanently, item);
		state.countRemoved();
		return job;
	}

	/** Whether the folder cannot be loaded as it is, e.g. it was deleted; waits for it first. */
	public boolean needsRefresh() throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		try {
			waitUntilLoaded(getAccessTimeout());
			return isDeleted() || getError() != null;
		} catch (StorageException2 e) {
			return true;
		}
	}

	/** The record of the folder as it is now. */
	public Descriptor getFolderDescriptor() {
		return getContentDescriptor();
	}

	/** The record of the folder as its node reads it. */
	public FolderInfo getFolderInfo() {
		return (FolderInfo) getRecord();
	}

	/** A folder that takes part (its record does not say "inactive"). */
	public boolean isActive() {
		return !"1".equals(getRecord().get("inactive"));
	}

	public boolean isDisabled() {
		return "1".equals(getRecord().get("disabled"));
	}

	public boolean isReadOnly() {
		return !hasWriteAccess();
	}

	/** The key the folder's sync state is kept under. */
	public FolderRef getSyncKey() {
		return getKey();
	}

	/** How the folder is named in the log. */
	public String getLogLabel() {
		return getPath() + " (" + getKey() + ")";
	}

	/** The key space the folder's children are in. */
	public FolderRef getToken() {
		return getParentKey();
	}

	/** Whether the folder belongs to a group. */
	public boolean isGroupFolder() {
		return Capability.of(getParentKey().getElementType()) == Capability.GROUP;
	}

	/** What deleting this folder removes: its files, its folders and their bytes. */
	public DeleteResult delete(long timeoutMs) {
		DeleteResult result = new DeleteResult();
		for (Object o : getChildren(true)) {
			FileNode child = (FileNode) o;
			child.setAccessTimeout((int) timeoutMs);
			if (child instanceof DirectoryNode) {
				result.add(((DirectoryNode) child).delete(timeoutMs));
				result.addOther();
			} else {
				result.addFile(child.getSize());
			}
		}
		return result;
	}
}
