package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The rights of a shared folder as the change-rights dialog edits them: its users and its group,
 * each with write access or not, and whether their copies sync by themselves (kept in the
 * settings). A changed item is stored by applyItem.
 */
public class BackupModel extends Page {

	private final EditAccess access;
	private final List items = new ArrayList();
	private boolean applied;

	public BackupModel(EditAccess access) {
		super(new PageParams(null, Messages.getString("FilePropertiesComposite.2")));
		this.access = access;
	}

	private SharedFolder getFolder() {
		return ((SharedFolderNode) access.getNode()).getFolder2();
	}

	private String autoSyncKey(FolderRef ref) {
		return "autoSync." + access.getNode().getKey().getId() + "." + ref;
	}

	/** Loads the rights; waits for the folder. */
	public void initialize() throws StorageException, InterruptedException {
		access.initialize();
		List loaded = new ArrayList();
		if (access.getNode() instanceof SharedFolderNode) {
			SharedFolder folder = getFolder();
			addUsers(loaded, folder.getWriters(), true);
			addUsers(loaded, folder.getReaders(), false);
			FolderRef group = folder.getGroupKey();
			if (group != null) {
				loaded.add(new PaneItemKind2(group, new RoleGroup(group).getName(), true, AppContext2.properties.getBoolean(autoSyncKey(group))));
			}
		}
		synchronized (this) {
			items.clear();
			items.addAll(loaded);
		}
	}

	private void addUsers(List list, Set users, boolean writable) {
		for (Object o : users) {
			FolderRef user = (FolderRef) o;
			String name = ((FileNode) QueryDispatcher.getInstance().fetchByTokenPair(user, user)).waitUntilLoaded(0).getNameString();
			list.add(new PaneItemKind1(user, name, writable, AppContext2.properties.getBoolean(autoSyncKey(user))));
		}
	}

	public synchronized List getItems() {
		return new ArrayList(items);
	}

	/** Whether the user may change the rights. */
	public boolean isWritable() {
		return access.getCanEdit();
	}

	/** Simple mode shows users only: the folder has no group. */
	public synchronized boolean isSimpleMode() {
		for (Object item : items) {
			if (item instanceof PaneItemKind2) {
				return false;
			}
		}
		return true;
	}

	/** Stores the rights of the item: a user moves between writers and readers. */
	public void applyItem(PaneItem item) throws ActionException {
		AppContext2.properties.saveProperty(autoSyncKey(item.getRef()), String.valueOf(item.isAutoSync()));
		if (item instanceof PaneItemKind1) {
			SharedFolder folder = getFolder();
			Set writers = new LinkedHashSet(folder.getWriters());
			Set readers = new LinkedHashSet(folder.getReaders());
			writers.remove(item.getRef());
			readers.remove(item.getRef());
			(item.canWrite() ? writers : readers).add(item.getRef());
			try {
				((SharedFolderNode) access.getNode()).setPermissions(readers, writers);
			} catch (StorageException2 e) {
				throw new ActionException(e);
			}
		}
		synchronized (this) {
			applied = true;
		}
	}

	/** Whether an item was applied since the last call. */
	public synchronized boolean takeApplied() {
		boolean was = applied;
		applied = false;
		return was;
	}

	@Override
	public String getTitle() {
		return Messages.getString("PermissionsPane.ChangeRights");
	}

	@Override
	public PageHeader getHeader() {
		return new PageHeader(getTitle(), access.getNode().getNameString());
	}
}
