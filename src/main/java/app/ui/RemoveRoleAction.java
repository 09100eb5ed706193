/*
 * Folder action that removes a role. perform removes the group from its own context and then calls
 * onSuccess; if remove throws, onSuccess is not run.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

public class RemoveRoleAction implements FolderAction {
	private final GroupRef group;
	
	public RemoveRoleAction(GroupRef group) {
		this.group = group;
	}
	
	public String getName() {
		return "Remove Role";
	}
	
	public String getDescription() {
		return "Remove the role";
	}
	
	public void perform(Progress progress, Control parent, Runnable onSuccess) {
		group.getContext().remove(group);
		onSuccess.run();
	}
}
