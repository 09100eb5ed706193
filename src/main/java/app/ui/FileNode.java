package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the tree of files and folders: a file, a folder, a user or a group. It reads its name,
 * times, size and rights from its current record and finds its parent and owner through the
 * record store.
 */
public abstract class FileNode extends Item {

	private volatile int accessTimeout = 30000;
	private volatile ResultListener observer;

	public FileNode(Asn1Reader key) {
		super(key);
	}

	/** For the session, which has no key of its own. */
	protected FileNode() {
	}

	/** The current record, loaded first when needed. */
	public ChildrenRoot getRecord() {
		waitUntilLoaded(accessTimeout);
		ResultListener current = observer;
		if (current != null) {
			current.accept(this);
		}
		return getItem();
	}

	/** The listener that sees each read of the item's record; null for none. */
	public void setObserver(ResultListener observer) {
		this.observer = observer;
	}

	/** Whether the item is below the folder, or was before it went to the trash. */
	public boolean belongsTo(DirectoryNode folder) {
		String from = getRecord().get(FileElement.DELETED_FROM);
		DirectoryNode p = from == null ? getParent()
				: (DirectoryNode) getServices().fetchByTokenPair(getParentKey(), FolderRef.valueOf(from));
		for (; p != null; p = p.getParent()) {
			if (p.equals(folder)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the item is one of the file versions of the ids. */
	public boolean matchesVersions(long[] ids) {
		for (long id : ids) {
			if (getKey().getId() == id) {
				return true;
			}
		}
		return false;
	}

	/** Whether the item itself went to the trash (see FileElement). */
	public boolean isTrashed() {
		return getRecord().get(FileElement.DELETED) != null;
	}

	@Override
	public FileNode getFolder() {
		return this;
	}

	public Session2 getSession() {
		return QueryDispatcher.getSession();
	}

	public FileExtensionSource getName() {
		return new FileExtensionSource(getNameString());
	}

	public String getNameString() {
		return getRecord().getNameString();
	}

	public String getDisplayName() {
		return getNameString();
	}

	public String getDisplayName(boolean collapsed) {
		return getDisplayName();
	}

	public FolderRef getId() {
		return getKey();
	}

	public FolderRef getFolderRef() {
		return getKey();
	}

	public FolderRef getParentId() {
		return getRecord().getParentFolderKey();
	}

	/** The folder this item is in; null for a top folder, which sits under its user or group. */
	public DirectoryNode getParent() {
		FolderRef parent = getParentId();
		if (parent == null || !parent.isValid() || !Capability.of(parent.getElementType()).supports(Capability.SHARING)) {
			return null;
		}
		return (DirectoryNode) getServices().fetchByTokenPair(getParentKey(), parent);
	}

	public DirectoryNode getDirectory() {
		return getParent();
	}

	/** The user or group the item belongs to. */
	public Destination getOwner() {
		return getDestination();
	}

	public long getSize() {
		return getRecord().getSize();
	}

	public long getCreated() {
		return getRecord().getCreatedTime();
	}

	public long getModifiedTime() {
		return getRecord().getLastModifiedTime();
	}

	/** The version of the content, which a new upload replaces. */
	public Descriptor getRevision() {
		return getContentDescriptor();
	}

	/** The key of the item as its record tells it. */
	public FolderRef getRef() {
		return getRecord().getRef();
	}

	/** The downloads running for the item, or null. */
	public TransferGroup getTransfer() {
		return AppContext.transfers().group(getKey());
	}

	/** The record of the item as it is now. */
	public Descriptor getDescriptor() {
		return getContentDescriptor();
	}

	/** The record of the content as it is now. */
	public Descriptor getContentDescriptor() {
		ChildrenRoot record = getRecord();
		return record instanceof Descriptor ? (Descriptor) record : null;
	}

	/** An item the service holds back, e.g. for a failed check of its content. */
	public boolean isBlocked() {
		return "1".equals(getRecord().get("blocked"));
	}

	/** Whether the item is as new as a local file modified then (within 2 s, as file systems keep times). */
	public boolean isUpToDate(long localModified) {
		return getModifiedTime() + 2000 >= localModified;
	}

	/** Stores the modified time, when it differs. */
	public void updateModified(long modified, boolean notify) {
		if (getModifiedTime() != modified) {
			new TouchJob(getEntryObject(), modified).execute();
			if (notify) {
				fireEvent(ChangeType.GENERAL, null);
			}
		}
	}

	/** Loads the attributes of the item (its record), waiting at most timeoutMs; 0 waits without limit. */
	public void loadAttributes(int timeoutMs) throws AccessException, InterruptedException {
		try {
			waitUntilLoaded(timeoutMs);
		} catch (StorageException2 e) {
			throw new AccessException(e);
		}
	}

	/** The item as a file of its path, whose attributes (hidden) it shares. */
	public java.io.File getFile() {
		return new java.io.File(getPath());
	}

	/** The kind of node: 0 for a file, folders and users tell their own. */
	public byte getNodeType() {
		return 0;
	}

	public byte getTypeCode() {
		return 0;
	}

	public boolean isFolder() {
		return false;
	}

	public boolean isHidden() {
		return getNameString().startsWith(".");
	}

	public boolean isTrash() {
		return getKey().getElementType() == 27;
	}

	public boolean isInTrash() {
		for (DirectoryNode p = getParent(); p != null; p = p.getParent()) {
			if (p.isTrash()) {
				return true;
			}
		}
		return false;
	}

	/** A top folder: it sits right under its user or group. */
	public boolean isRoot() {
		return getParent() == null;
	}

	public boolean isLocked() {
		return "1".equals(getRecord().get("locked"));
	}

	public boolean isSynchronized() {
		return false;
	}

	public boolean isPublic() {
		return false;
	}

	public boolean isShared() {
		return false;
	}

	public boolean isEditable() {
		return hasWriteAccess();
	}

	public boolean isAvailable() {
		try {
			getRecord();
			return true;
		} catch (StorageException2 e) {
			return false;
		}
	}

	public Permissions getRole() {
		try {
			return getRecord().getRole();
		} catch (Failure e) {
			throw Errors.wrap(e);
		}
	}

	public boolean hasPermission(Permission permission) {
		return getRole().has(permission);
	}

	public boolean hasWriteAccess() {
		return getRole().has(Permission.WRITE);
	}

	public String getPermissionMessage(Permission permission) {
		return Messages.getString("Error.MFolder.NoWriteAccess");
	}

	/** Shared files share the state of their folder. */
	public FolderSharing getSharing() {
		DirectoryNode parent = getParent();
		return parent == null ? FolderSharing.PRIVATE : parent.getSharing();
	}

	/** The names from the top folder down to this item: "/My Files/a". */
	public String getPath() {
		DirectoryNode parent = getParent();
		return (parent == null ? "" : parent.getPath()) + "/" + getNameString();
	}

	public FilePath getFilePath() {
		return new FilePath(getPath());
	}

	public String getPathLabel(boolean withName) {
		String path = getPath();
		return withName ? path : path.substring(0, path.lastIndexOf('/') + 1);
	}

	public BrowseLocation getItemType() {
		return isOwnedByCurrentUser() ? BrowseLocation.MY_FILES_FOLDER : BrowseLocation.FRIENDS_FOLDER;
	}

	public boolean canContain(FolderRef key) {
		return false;
	}

	public FolderRef[] getChildKeys() {
		ChildrenRoot record = getRecord();
		return record instanceof LoadRequest ? ((LoadRequest) record).getChildKeys() : new FolderRef[0];
	}

	/** The loaded child items of this item's record, in the order the record keeps them. */
	protected List childItems(boolean includeHidden, ListMode mode) {
		ChildrenRoot record = getRecord();
		List children = new ArrayList();
		if (!(record instanceof LoadRequest)) {
			return children;
		}
		LoadRequest folder = (LoadRequest) record;
		for (Object o : folder.getChildStore().listChildren(folder, false, ChildOrdering.DEFAULT)) {
			Asn1Reader entry = folder.getChildEntry((FolderRef) o);
			Item item = getServices().fetchByTokenPair(entry.getParentKeyRef(), entry.getKeyRef());
			if (!(item instanceof FileNode)) {
				continue;
			}
			FileNode child = (FileNode) item;
			try {
				child.waitUntilLoaded(getAccessTimeout());
			} catch (StorageException2 e) {
				if (e.isDeleted() || e.isDenied()) {
					continue;
				}
				throw e;
			}
			if ((includeHidden || !child.isHidden()) && (mode != ListMode.FOLDERS_ONLY || child.isFolder())) {
				children.add(child);
			}
		}
		return children;
	}

	/** The name of the item as a file name, with its extension. */
	public FileExtensionSource getFileName() {
		return getName();
	}

	/** The link to the item: its place in the navigation; for a public item the web link too. */
	public String getUrl(boolean withPath) {
		try {
			String url = LocalFile.buildUrl(getItemType(), getOwner().getNameString(), (byte) 0);
			return withPath ? url + getPath() : url;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return "";
		}
	}

	/** The size of the item and what it holds. */
	public ItemStats getStats() {
		return ItemStats.of(this);
	}

	/** Who may see the item, as a text. */
	public String getVisibilityText() {
		return Messages.getString("FileNode.visibility." + getSharing().name().toLowerCase());
	}

	public MetaHolder getMetadataHolder() {
		return new MetaHolder(this);
	}

	/** Tells the item's listeners about its changes. */
	public ItemNotifier getNotifier() {
		return new ItemNotifier();
	}

	/** The item as the user knows it: its path. */
	public String describe() {
		return getPath();
	}

	/** The family name a user gave, or null. */
	public String getSurname() {
		return getRecord().get("surname");
	}

	/** The given name a user gave, or null. */
	public String getGivenName() {
		return getRecord().get("givenName");
	}

	/** What the owner wrote about the item, or "". */
	public String getDescription() {
		String text = getRecord().get("description");
		return text == null ? "" : text;
	}

	/** Whether the user may see the item: its owner, or one it is shared with. */
	public boolean isVisibleTo(FolderRef user) {
		if (user.equals(getOwner().getKey()) || isPublic()) {
			return true;
		}
		DirectoryNode folder = isFolder() ? (DirectoryNode) this : getParent();
		for (; folder != null; folder = folder.getParent()) {
			if (folder instanceof SharedFolderNode && (((SharedFolderNode) folder).getFolder2().getReaders().contains(user)
					|| ((SharedFolderNode) folder).getFolder2().getWriters().contains(user))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The item an entry of a list stands for: the item itself. Kinds of items that stand for a
	 * record of their own (a reader view, a member folder) hand out that.
	 */
	public Object getEntry() {
		return this;
	}

	/** The item as the file views browse it. */
	public ContainerNode getContentNode() {
		return AbstractNode.forNode(this);
	}

	/** Whether thumbnails of the item's content were stored (as pieces named by the record). */
	public boolean hasThumbnail() {
		return getRecord().get("thumbnail") != null;
	}

	/** The image bytes of a stored thumbnail: 51 small, 52 large, 53 preview. */
	public byte[] fetchThumbnail(byte kind) {
		byte[] data = getSession().getConnection().getService().getPiece(getRecord().get("thumbnail") + "." + kind);
		if (data == null) {
			throw new StorageException2("no thumbnail " + kind + " of " + getKey());
		}
		return data;
	}

	public LoadRequest getEntryItem() {
		return (LoadRequest) getRecord();
	}

	/** Something changed in the tree at this item: the item loads again. */
	public void onEvent(TreeNode item, EventKind what, FolderRef parent, String name) {
		refreshAsync(null);
	}

	/** Takes the described record as this item's current one when it is its record. */
	public void apply(Descriptor descriptor) {
		if (descriptor instanceof ChildrenRoot && descriptor.getKey().equals(getKey())) {
			update((ChildrenRoot) descriptor);
		}
	}

	/** The comments on the item, oldest first. */
	public List getComments() {
		List comments = new ArrayList();
		ChildrenRoot record = getRecord();
		if (record instanceof LoadRequest) {
			LoadRequest item = (LoadRequest) record;
			for (Object key : item.getIds((byte) 23)) {
				Asn1Reader entry = item.getChildEntry((FolderRef) key);
				Comment comment = (Comment) getServices().fetchByTokenPair(entry.getParentKeyRef(), entry.getKeyRef());
				comment.getBlocking(getAccessTimeout());
				comments.add(comment);
			}
		}
		return comments;
	}

	/** Adds a comment to the item. */
	public void addComment(String text) throws StorageException2 {
		CommentAdd job = new CommentAdd(this, text);
		job.execute();
		if (job.getFailure() != null) {
			throw Errors.wrap(job.getFailure());
		}
	}

	/** Deletes the item and what is below it. */
	public void delete() throws StorageException2 {
		DeleteItemsTask job = new DeleteItemsTask(getEntryObject());
		job.execute();
		if (job.getFailure() != null) {
			throw Errors.wrap(job.getFailure());
		}
	}

	/** Waits until the item is loaded; a timeout of 0 waits without limit. */
	public FileNode waitUntilLoaded(int timeoutMs) {
		getBlocking(timeoutMs);
		return this;
	}

	public FileNode awaitLoaded(int timeoutMs) {
		return waitUntilLoaded(timeoutMs);
	}

	public void ensureLoaded() {
		waitUntilLoaded(accessTimeout);
	}

	/** Mode 0 waits for loads without limit; other modes wait that many milliseconds. */
	public void setLoadMode(int mode) {
		setAccessTimeout(mode);
	}

	public void setAccessTimeout(int timeoutMs) {
		this.accessTimeout = timeoutMs;
	}

	public int getAccessTimeout() {
		return accessTimeout;
	}
}
