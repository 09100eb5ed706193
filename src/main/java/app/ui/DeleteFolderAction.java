/*
 * Folder action describing the forced deletion of a folder by a group admin; it holds the
 * reference to the folder it applies to.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

public class DeleteFolderAction implements FolderAction {
	private final FolderRef folder;
	
	public DeleteFolderAction(FolderRef folder) {
		this.folder = folder;
	}
	
	public String getName() {
		return "Delete the Folder";
	}
	
	public String getDescription() {
		return "As admin of the group you may force deletion of this folder.";
	}
	
	public void perform(Progress progress, Control parent, Runnable onSuccess) {
		System.out.println("to implement: DeleteFolderAsGroupAdminProposal - DELETING folder "+folder);
		onSuccess.run();
	}
}
