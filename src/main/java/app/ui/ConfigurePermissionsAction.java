/*
 * Folder action that lets role members change a folder's permissions. perform resolves the folder
 * to a SharedFolderNode through the group context's root and user, then opens the permissions
 * dialog on the parent's shell.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

public class ConfigurePermissionsAction implements FolderAction {
	private final FolderRef folder;
	private final GroupContext groupContext;
	
	public ConfigurePermissionsAction(FolderRef folder, GroupContext groupContext) {
		this.folder = folder;
		this.groupContext = groupContext; 
	}
	
	public String getName() {
		return "Configure Permissions";
	}
	
	public String getDescription() {
		return "As member of the role you may change permissions such that other members or roles have access, too";
	}
	
	public void perform(Progress progress, Control parent, Runnable onSuccess) {
		// The reference pairs the group root with a reader for the current user and this folder.
		// getNode must return a SharedFolderNode, or the cast throws ClassCastException.
		ItemReference folderRef = new FileItem(groupContext.getRoot(), new Asn1Reader(groupContext.getUser(), folder));
		SharedFolderNode node = (SharedFolderNode) folderRef.getNode();
		// onSuccess is handed to the dialog rather than run here, so whether it runs depends on
		// the dialog.
		AppContext.getUi().openPermissionsDialog(parent.getShell(), node, onSuccess);
	}
}
