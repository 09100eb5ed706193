package app.ui;

/**
 * Puts links to folders into a folder, each under its handle; what held a handle before is
 * replaced. Needs the right to edit the folder.
 */
public class EditFolderOperation extends AddLinksOperation {

	public EditFolderOperation(FolderContext context, FolderNode[] folders, FileExtensionSource[] handles, FolderRef[] existing)
			throws Failure {
		super(context, folders, handles, existing);
	}

	public EditFolderOperation() {
	}

	@Override
	protected boolean replace(Transaction t, LoadRequest target, FolderRef taken) {
		target.getChildStore().remove(taken);
		t.remove(taken);
		return true;
	}

	@Override
	public short getType() {
		return 276;
	}
}
