package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Whom a folder is shared with, as the share dialog edits it: the users who may read or write it,
 * and whether it is public. The changes are stored by apply.
 */
public class ShareModel extends Page {

	private final SharedFolderNode folder;
	private final ActionContext session;
	private boolean shared;
	private boolean isPublic;
	private Handler handler;

	public ShareModel(FileModel model, ActionContext session) throws InterruptedException, StorageException2 {
		super(new PageParams(Messages.getString("Dialog.OK"), Messages.getString("Dialog.Cancel")));
		if (!(model.getItem() instanceof SharedFolderNode)) {
			throw new StorageException2(Messages.getString("ShareModel.noFolder"));
		}
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		this.folder = (SharedFolderNode) model.getItem();
		this.session = session;
		shared = folder.getFolder2().isShared();
		isPublic = folder.isPublic();
	}

	public SharedFolderNode getFolder() {
		return folder;
	}

	public FolderRef getKey() {
		return folder.getKey();
	}

	public SharedFolder getPermissionSet() {
		return folder.getFolder2();
	}

	/** The users the folder is shared with: readers first, then writers. */
	public List getItems() {
		List items = new ArrayList();
		SharedFolder record = folder.getFolder2();
		for (Object user : record.getReaders()) {
			items.add(new ItemModel((FolderRef) user, false));
		}
		for (Object user : record.getWriters()) {
			items.add(new ItemModel((FolderRef) user, true));
		}
		return items;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	/** The group the folder is to be shared with, or null. */
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Stores the sharing: unsharing drops every reader and writer, and the folder's public flag. */
	public void apply() throws ActionException {
		try {
			if (!shared) {
				folder.setPermissions(new LinkedHashSet(), new LinkedHashSet());
			}
			if (isPublic && !folder.isPublic()) {
				folder.makePublic();
			}
			if (!isPublic && folder.isPublic()) {
				SharedFolder record = folder.getFolder2();
				record.set("public", null);
				record.commitChanges();
			}
			if (shared && handler != null) {
				folder.createGroupShare(handler);
			}
		} catch (StorageException2 e) {
			throw new ActionException(e);
		} catch (Failure e) {
			throw new ActionException(e);
		}
	}

	@Override
	public String getTitle() {
		return Messages.getString("ShareModel.title", folder.getNameString());
	}

	@Override
	public PageHeader getHeader() {
		return new PageHeader(getTitle(), Messages.getString("ShareModel.subtitle"));
	}
}
