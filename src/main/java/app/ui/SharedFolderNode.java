/*
 * Represents a sharing-capable directory node backed by a SharedFolder item. It answers access,
 * sharing and folder-kind questions from that item's access control and permissions, and falls
 * back to the DirectoryNode superclass otherwise. Most write operations build a task from the
 * item, execute it and return it, wrapping failures into StorageException2, ApiException or
 * ActionException. Item keys are gathered between beginBatch and commitBatch, and commitBatch
 * clears them even on failure. Child backup folders come from the item's entries; the first
 * enabled one owned by the session user is cached, with a FolderDeleteListener that clears the
 * cache on deletion.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

public class SharedFolderNode extends DirectoryNode implements TargetNode {

	public SharedFolderNode(final Asn1Reader key) {
		super(key);
		// The sharing capability check runs only with assertions enabled; otherwise any key is
		// accepted.
		assert key.getFlags().supports(Capability.SHARING);
	}

	public SharedFolder getFolder2() {
		return (SharedFolder) super.getFolderItem();
	}

	@Override
	public byte getNodeType() {
		return 10;
	}

	@Override
	public boolean isPublic() {
		// A Failure while reading the item is reported as not public instead of propagating.
		try {
			return getFolder2().isPublic();
		} catch (final Failure e) {
			return false;
		}
	}

	@Override
	public boolean isAccessible() throws StorageException2 {
		// Trash folders and keys without ACCESS are never accessible. Under an admin parent only
		// ownership by the current user counts; otherwise the destination decides.
		if (isTrash() || !getKey().supports(Capability.ACCESS)) {
			return false;
		}
		if (getParentKey().isAdmin()) {
			return isOwnedByCurrentUser();
		}
		return getDestination().isAccessible();
	}

	public boolean isSharedOrPublic() {
		if (isPublicLinked() || hasGroupOwner() || hasGroupMembership()) {
			return true;
		}
		return false;
	}

	public boolean isPublicLinked() {
		return getFolder2().isPublicLinked();
	}

	public boolean hasGroupOwner() {
		if (getFolder2().getAccessControl().getOwnerGroup() != null) {
			return true;
		}
		return false;
	}

	public boolean hasGroupMembership() {
		return getFolder2().getAccessControl().hasMembers();
	}

	@Override
	protected FolderRef getSecurityKey() {
		// A folder with its own owner group secures itself; otherwise it inherits the enclosing
		// directory's security key.
		if (hasGroupOwner()) {
			return getKey();
		}
		return getDirectory().getSecurityKey();
	}

	@Override
	public boolean hasWriteAccess() {
		// Owner access on the item is enough by itself; without it the superclass rule decides.
		if (getFolder2().getAccessControl().hasOwnerAccess() || super.hasWriteAccess()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isMemberOf(final Handler handler) {
		// A null handler is never a member, and the superclass is not consulted in that case.
		if (handler != null
				&& (handler.equals(getFolder2().getAccessControl().getOwnerGroup()) || super.isMemberOf(handler))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isEditable() {
		try {
			return getFolder2().canEdit();
		} catch (final Failure e) {
			return false;
		}
	}

	@Override
	public NodeAttributes getFolderKind() {
		try {
			// Checks run in order: root, then write-capable roles, then group membership. For
			// example, a non-owner role with ADD_FILES and canAddFiles true gives
			// GROUP_FOLDER_WITH_WRITE_ACCESS, while a member group destination without invite
			// rights gives UNKNOWN_GROUP_FOLDER.
			if (isRoot()) {
				return NodeAttributes.BACKUP_FOLDER;
			}
			final Permissions permissions = getRole();
			if (permissions.has(Permission.ADD_FILES) && canAddFiles()) {
				if (permissions == Permissions.OWNER) {
					return NodeAttributes.OWN_FOLDER;
				}
				return NodeAttributes.GROUP_FOLDER_WITH_WRITE_ACCESS;
			}
			// Only folders in the groups location can yield a group kind; anything else without
			// add rights has no kind.
			if (getFolderType() != BrowseLocation.GROUPS_FOLDER) {
				return null;
			}
			if (!(getDestination() instanceof GroupItem2)) {
				return null;
			}
			if (!((GroupItem2) getDestination()).isMember()) {
				return null;
			}
			if (((GroupItem2) getDestination()).hasInviteRights()) {
				return NodeAttributes.JOINED_GROUP_WITH_INVITE_AND_ADD_RIGHTS;
			}
			return NodeAttributes.UNKNOWN_GROUP_FOLDER;
		} catch (final StorageException2 e) {
		}
		// Storage errors while checking end here too, so they yield null just like no matching
		// kind.
		return null;
	}

	public SharedFolderNodeOps getOperations() {
		// Creates a new operations object on each call.
		return new SharedFolderNodeOps(this);
	}

	/** Waits until the folder is loaded; a timeout of 0 waits without limit. */
	public void prepare(final int timeoutMs) throws InterruptedException {
		// Thread.interrupted also clears the flag, so an already interrupted caller fails at once
		// instead of blocking in the wait.
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		waitUntilLoaded(timeoutMs);
	}

	public void setPermissions(final Set readers, final Set writers) throws StorageException2 {
		try {
			// Writers are set before readers; if setting writers fails, readers stay unchanged and
			// the Failure surfaces as StorageException2.
			getFolder2().getPermissionSet().setWriters(writers);
			getFolder2().setReaders(readers);
		} catch (final Failure e) {
			throw Errors.wrap(e);
		}
	}

	@Override
	protected SyncJob createView(final Session context, final Progress progress, final FolderNode[] viewOptions)
			throws StorageException2, TransferFailure {
		return ShareOperations.perform(this, context, progress, viewOptions);
	}

	public PrivateLinkRequest createPrivateLink() throws StorageException2 {
		try {
			// Public folders need no private link, so null is returned and no request is sent.
			if (getFolder2().isPublic()) {
				return null;
			}
			assert isEditable();
			final PrivateLinkRequest action = new PrivateLinkRequest(getDestination().getFolderItem(), getFolder2());
			// The request is executed here, so callers receive an action that has already run.
			action.execute();
			return action;
		} catch (final Failure e) {
			throw Errors.wrap(e);
		}
	}

	public SyncJob createPublicLinkRequest() {
		assert isEditable();
		// Only a folder already marked publicly linked produces a request; otherwise null is
		// returned.
		if (getFolder2().isPublicLinked()) {
			return new PublicLinkRequest(getFolder2().getOwnerKey(), getFolder2()).execute();
		}
		return null;
	}

	@Override
	public FolderSharing getSharing() {
		// Public takes precedence over shared, and shared over the subfolder-based private cases.
		if (isPublic()) {
			return FolderSharing.PUBLIC;
		} else if (isShared()) {
			// Having an owner group selects the password variants of the shared results.
			final boolean password = (getOwnerGroup() != null);
			final Collection accessList = getFolder2().getAccessList();
			if (accessList != null) {
				// The access list is locked while iterating, so other code synchronised on it
				// cannot change it mid-scan.
				synchronized (accessList) {
					for (final Iterator i = accessList.iterator(); i.hasNext();) {
						final Asn1Reader entryKey = (Asn1Reader) i.next();
						// The first PUBLIC entry returns at once with the public-subfolder
						// variant.
						if (entryKey.equals(Asn1Reader.PUBLIC)) {
							return password ? FolderSharing.SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS
									: FolderSharing.SHARED_WITH_PUBLIC_SUBS;
						}
					}
				}
			}
			return password ? FolderSharing.SHARED_BY_PASSWORD : FolderSharing.SHARED;
		} else {
			final Collection accessList = getFolder2().getAccessList();
			// A non-shared folder without an access list is private.
			if (accessList == null) {
				return FolderSharing.PRIVATE;
			}
			boolean publicSubs = false;
			boolean sharedSubs = false;
			// check all included objects
			synchronized (accessList) {
				// Scans until both a PUBLIC and a non-PUBLIC entry are seen. For example, entries
				// [user, PUBLIC] set sharedSubs and then publicSubs, stop, and give
				// SHARED_AND_PUBLIC_SUBS.
				for (final Iterator i = accessList.iterator(); i.hasNext();) {
					final Asn1Reader entryKey = (Asn1Reader) i.next();
					if (entryKey.equals(Asn1Reader.PUBLIC)) {
						publicSubs = true;
						if (sharedSubs) {
							break;
						}
					} else {
						sharedSubs = true;
						if (publicSubs) {
							break;
						}
					}
				}
			}
			// An empty access list leaves both flags false; with assertions off that case returns
			// SHARED_SUBS.
			assert publicSubs || sharedSubs;
			return publicSubs ? (sharedSubs ? FolderSharing.SHARED_AND_PUBLIC_SUBS : FolderSharing.PUBLIC_SUBS)
					: FolderSharing.SHARED_SUBS;
		}
	}

	@Override
	public boolean isShared() {
		try {
			// A storage error counts as not shared.
			return getFolder2().isShared();
		} catch (final StorageException2 e) {
			return false;
		}
	}

	public SyncJob getPublicLinkAction() {
		return createPublicLinkRequest();
	}

	public KeyRequest createKeyRequest(final FolderRef masterKey) throws StorageException2 {
		try {
			final KeyRequest action = new KeyRequest(getFolder2(), masterKey);
			action.execute();
			return action;
		} catch (final Failure e) {
			throw Errors.wrap(e);
		}
	}

	private BatchTask createBatchTask(final ArrayList pending, final boolean root) throws StorageException2 {
		// An empty batch is skipped unless it is a root batch, which is sent even with no items.
		if (pending.isEmpty() && !root) {
			return null;
		}
		try {
			final BatchTask action = new BatchTask(getFolder2(), pending, root);
			action.execute();
			return action;
		} catch (final AuthenticationException e) {
			throw Errors.wrap(e);
		}
	}

	/**
	 * Keys gathered between beginBatch and commitBatch; it is null outside a batch, so
	 * addBatchItem needs beginBatch first.
	 */
	private ArrayList pendingElements;

	public synchronized void beginBatch() {
		assert pendingElements == null;
		pendingElements = new ArrayList();
	}

	public void addBatchItem(final BatchItem item) {
		pendingElements.add(item.getKey());
	}

	public SyncJob commitBatch(final boolean root) throws StorageException2 {
		try {
			// The root flag only takes effect when the folder has its own owner group.
			return createBatchTask(pendingElements, root && hasGroupOwner());
		} finally {
			// Cleared in finally, so a failed commit still ends the batch and beginBatch's
			// assertion holds for the next one.
			pendingElements = null;
		}
	}

	@Override
	public BrowseLocation getFolderType() {
		// Ownership is checked first. A destination matching none of the friends or member-group
		// cases also falls back to FRIENDS_FOLDER.
		if (isOwnedByCurrentUser()) {
			return BrowseLocation.MY_FILES_FOLDER;
		}
		final Destination owner = getDestination();
		if (owner instanceof DefaultFolder && owner.isFriendsFolder()) {
			return BrowseLocation.FRIENDS_FOLDER;
		} else if (owner instanceof GroupItem2 && ((GroupItem2) owner).isMember()) {
			return BrowseLocation.GROUPS_FOLDER;
		} else if (owner instanceof GroupItem && ((GroupItem) owner).isMember()) {
			return BrowseLocation.GROUPS_FOLDER;
		} else {
			return BrowseLocation.FRIENDS_FOLDER;
		}
	}

	public void makePublic() throws ActionException {
		// Only a publicly linked folder can be made public; otherwise a localized ActionException
		// is thrown.
		if (getFolder2().isPublicLinked()) {
			new MakePublicTask(getParentKey(), getFolder2()).execute();
		} else {
			throw new ActionException(Messages.getString("Admin.MFolder.PublicStatus"));
		}
	}

	@Override
	public String getPermissionMessage(final Permission permission) {
		return Messages.getString("MFolder.4");
	}

	@Override
	public Handler getOwnerGroup() {
		// The item's own owner group takes precedence over the inherited one.
		final Handler ownerGroup = getFolder2().getAccessControl().getOwnerGroup();
		if (ownerGroup == null) {
			return super.getOwnerGroup();
		}
		return ownerGroup;
	}

	@Override
	public boolean isRoot() {
		// A folder shared with others counts as a root; otherwise the enclosing directory's root
		// status is used.
		if (super.isRoot() || isSharedWithOthers()) {
			return true;
		}
		return getDirectory().isRoot();
	}

	@Override
	public boolean isSynchronized() {
		if (hasMemberFolders()) {
			return true;
		}
		return super.isSynchronized();
	}

	public boolean hasMemberFolders() {
		final List children = getChildren();
		// Only the first child is examined. Under a managed parent any child counts; otherwise a
		// first child whose isRoot is false gives true.
		if (children.size() > 0 && (getParentKey().isManaged() || !((BackupFolder2) children.get(0)).isRoot())) {
			return true;
		}
		return false;
	}

	public boolean isSharedWithOthers() {
		// Managed parents never report sharing here. For unmanaged parents with children, this is
		// the inverse of hasMemberFolders, and both are false when there are no children.
		if (getParentKey().isManaged()) {
			return false;
		}
		final List children = getChildren();
		if (children.size() > 0 && ((BackupFolder2) children.get(0)).isRoot()) {
			return true;
		}
		return false;
	}

	public GroupShare createGroupShare(final Handler group) throws StorageException2 {
		assert group != null;
		// When the group already owns the folder and the destination can hold its security key,
		// nothing is sent and null is returned.
		if (group.equals(getOwnerGroup()) && getDestination().canContain(getSecurityKey())) {
			return null;
		}
		try {
			final GroupShare action = new GroupShare(getFolder2(), group);
			action.execute();
			return action;
		} catch (final AuthenticationException e) {
			throw Errors.wrap(e);
		}
	}

	public BindingUpdateCommand createFilterElement(final BackupSource source) throws ApiException {
		// Updates an existing filter binding; the assertion expects the element to exist, while
		// createFilterGroup expects it to be absent.
		assert getFilterElement() != null : "FilterDataElemntKey is null. Probaly FilterDataElenent does not exist";
		return buildFilterElement(source);
	}

	private BindingUpdateCommand buildFilterElement(final BackupSource source) throws ApiException {
		try {
			final BindingUpdateCommand action = new BindingUpdateCommand(getFolder2(), source);
			action.execute();
			// Both execute and finish run before returning, so the caller receives a completed
			// command.
			action.finish();
			return action;
		} catch (final AuthenticationException e) {
			throw new ApiException(e);
		}
	}

	public BindingAddCommand createFilterGroup(final BackupSource source) throws ApiException {
		assert getFilterElement() == null : "FilterDataElemntKey is not null. Probaly FilterDataElenent already exists";
		return buildFilterGroup(source);
	}

	private BindingAddCommand buildFilterGroup(final BackupSource source) throws ApiException {
		try {
			final BindingAddCommand action = new BindingAddCommand(getFolder2(), source);
			action.execute();
			action.finish();
			return action;
		} catch (final AuthenticationException e) {
			throw new ApiException(e);
		}
	}

	public BackupResult createBackupTask(final File file, final byte type) throws ApiException {
		// Type 2 repeats every minute and any other type daily, both with no start time or start
		// calendar.
		return createScheduledBackupTask(file, type,
				type == 2 ? Period.MINUTE : Period.DAY, null, null);
	}

	public BackupResult createScheduledBackupTask(final File file, final byte type, final Period every,
			final Time starting, final Calendar start) throws ApiException {
		try {
			final BackupResult task = new BackupResult(getEntryObject(), file, type, every, starting, start);
			task.execute();
			task.finish();
			((BackupFolder2) getServices().fetchWithoutHost(task.getTargetKey())).setScheduled(true);
			return task;
		} catch (final AuthenticationException e) {
			throw new ApiException(e);
		}
	}

	public SyncJob createRemoveAction(final BackupFolder2 folder) throws ActionException {
		try {
			// The child key is read before preparation, and the sync job starts only after the
			// prepare task has finished.
			final Asn1Reader childKey = folder.getEntryObject();
			final PrepareFolderTask prepare = new PrepareFolderTask(folder.getEntry());
			prepare.execute();
			prepare.finish();
			return new FolderSyncJob(getFolder2(), childKey).execute();
		} catch (final StorageException2 e) {
			// Storage, backup and authentication failures all surface as ActionException.
			throw new ActionException(e);
		} catch (final BackupException e) {
			throw new ActionException(e);
		} catch (final AuthenticationException e) {
			throw new ActionException(e);
		}
	}

	@Override
	public BackupFolder2 getSharedRoot() {
		// The cached user folder takes precedence; the superclass is asked only when none
		// resolves.
		final BackupFolder2 cached = resolveCachedFolder();
		if (cached != null) {
			return cached;
		}
		return super.getSharedRoot();
	}

	public synchronized ArrayElementNode getFilterElement() {
		// No filter key means no filter element; otherwise the element is fetched by that key.
		final Asn1Reader key = getFolder2().getFilterKey();
		if (key == null) {
			return null;
		}
		return (ArrayElementNode) getServices().fetchWithoutHost(key);
	}

	/**
	 * First matching child for the current user and the listener registered on it. Both are
	 * guarded by this node's monitor and reset to null by FolderDeleteListener when that child is
	 * deleted.
	 */
	BackupFolder2 cachedFolder;
	ActionPaneListener cachedFolderListener;

	@SneakyThrows
	public synchronized BackupFolder2 resolveCachedFolder() {
		// cache the first enabled folder of the current user whose capability is known
		try {
			// The cache is filled only while empty, so later calls return the same folder until a
			// deletion clears it.
			if (cachedFolder == null) {
				final Asn1Reader[] entries = getFolder2().getEntries();
				if (entries != null && entries.length > 0) {
					final FolderRef user = QueryDispatcher.getSession().getUser();
					final List capabilities = QueryDispatcher.getSession().getCapabilities();
					for (final Asn1Reader entry : entries) {
						// An entry qualifies when the session user owns it and its flags are among
						// the session capabilities. Disabled folders are skipped, and the first
						// enabled match wins.
						if (user.equals(entry.getOwnerRef())
								&& capabilities.contains(entry.getFlags())) {
							final BackupFolder2 resolved = (BackupFolder2) getServices().fetchWithoutHost(entry);
							if (!resolved.isEnabled()) {
								continue;
							}
							cachedFolder = resolved;
							// The listener ties the cache to the chosen folder, so deleting that
							// folder resets it.
							this.cachedFolderListener = new FolderDeleteListener(this);
							cachedFolder.addListeners(cachedFolderListener);
							break;
						}
					}
				}
			}
		} catch (final StorageException2 e) {
			// Authentication failures are swallowed and leave the cache as it was. Other storage
			// errors are rethrown, which @SneakyThrows allows without a throws clause.
			if (!(e.getCause() instanceof AuthenticationException)) {
				throw e;
			}
		}
		return cachedFolder;
	}

	public List getChildren() {
		// Builds a fresh list on every call by fetching each entry's folder.
		final Asn1Reader[] entries = getFolder2().getEntries();
		final List children;
		if (entries != null) {
			children = new ArrayList(entries.length);
			for (final Asn1Reader entry : entries) {
				final BackupFolder2 child = (BackupFolder2) getServices().fetchWithoutHost(entry);
				children.add(child);
				try {
					// check the entry is still available
					child.getEntry();
				} catch (final StorageException2 e) {
					// Children whose entry reports deletion are dropped from the result and
					// detached from this node; any other storage error keeps the child.
					if (e.isDeleted()) {
						children.remove(child);
						child.detach(this);
					}
				}
			}
		} else {
			// With no entries, an immutable empty list is returned.
			children = Collections.emptyList();
		}
		return children;
	}

	public SyncSource getGroupFolder() {
		final List children = getChildren();
		// The first child is the group folder only when it is a root; getParentFolder then prefers
		// it over the superclass parent.
		if (children.size() > 0 && ((BackupFolder2) children.get(0)).isRoot()) {
			return (SyncSource) children.get(0);
		}
		return null;
	}

	@Override
	public SyncSource getParentFolder() {
		final SyncSource result = getGroupFolder();
		if (result != null) {
			return result;
		}
		return super.getParentFolder();
	}

	@Override
	public boolean canWriteContent() throws StorageException2 {
		try {
			// Checks run in order: an unavailable folder denies, trash needs CLEAR_TRASH, and a
			// root not shared with others is read-only. Otherwise WRITE decides.
			if (!isAvailable()) {
				return false;
			} else if (isTrash()) {
				return getFolder2().getPermissions().has(Permission.CLEAR_TRASH);
			} else if (isRoot() && !isSharedWithOthers()) {
				return false;
			}
			return getFolder2().getPermissions().has(Permission.WRITE);
		} catch (final Failure e) {
			throw Errors.wrap(e);
		}
	}

	@Override
	@SneakyThrows
	public boolean hasPermission(final Permission permission) {
		// Only EDIT_ELEMENT and DELETE_ANY_COMMENTS on a folder shared with others are answered
		// here; every other case goes to the superclass.
		if (permission == Permission.EDIT_ELEMENT || permission == Permission.DELETE_ANY_COMMENTS) {
			if (this.isSharedWithOthers()) {
				// shared folders answer these permissions from the folder itself
				try {
					return getFolder2().getPermissions().has(permission);
				} catch (final Failure e) {
					throw Errors.wrap(e);
				}
			}
		}
		return super.hasPermission(permission);
	}

	@Override
	public LoadRequest getFolderItem() {
		// Returns the same SharedFolder as getFolder2, typed as LoadRequest.
		return getFolder2();
	}

}
