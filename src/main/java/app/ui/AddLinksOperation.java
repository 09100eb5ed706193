package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds links to folders into a folder, each under its handle. Handles already taken in the folder
 * are left as they are.
 */
public class AddLinksOperation extends SyncJob {

	protected FolderNode[] folders;
	protected FileExtensionSource[] handles;
	protected FolderRef[] existing;
	private final List created = new ArrayList();

	public AddLinksOperation(FolderContext context, FolderNode[] folders, FileExtensionSource[] handles, FolderRef[] existing)
			throws Failure {
		super(context.getFolder().getParentKey(), context.getFolder().getKey());
		if (!context.getFolder().getFolderItem().getRole().has(Permission.ADD_LINKS)) {
			throw new Failure(Messages.getString("Error.MFolder.NoWriteAccess")).setKey(context.getFolder().getKey());
		}
		this.folders = folders;
		this.handles = handles;
		this.existing = existing;
	}

	public AddLinksOperation() {
	}

	/** Runs the operation; returns it with its outcome. */
	public SyncJob build() {
		return execute();
	}

	@Override
	protected void run(Transaction t) {
		LoadRequest target = (LoadRequest) t.getTargets()[0];
		created.clear();
		for (int i = 0; i < folders.length; i++) {
			FileExtensionSource handle = handles[i];
			FolderRef taken = existing == null || i >= existing.length ? FolderRef.DEFAULT : existing[i];
			if (!FolderRef.DEFAULT.equals(taken) && !replace(t, target, taken)) {
				continue;
			}
			SharedFolder link = new SharedFolder(target, handle.getName());
			link.setLinkTarget(folders[i].getNativeFolder().getKey());
			t.add(link);
			target.addChild(link.getEntryObject());
			created.add(link.getEntryObject());
		}
	}

	/** Whether the entry that holds the handle may give way; here it stays. */
	protected boolean replace(Transaction t, LoadRequest target, FolderRef taken) {
		return false;
	}

	/** The keys of the links made. */
	public List getCreated() {
		return created;
	}

	@Override
	public short getType() {
		return 275;
	}
}
