/*
 * Folder action that keeps one member in the group instead of removing it. perform marks the
 * member as kept in the group context's member set and then calls onSuccess.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

public class KeepMemberAction implements FolderAction {
	private final DefaultFolder member;
	private final GroupContext groupContext;
	
	public KeepMemberAction(DefaultFolder member, GroupContext groupContext) {
		this.member = member;
		this.groupContext = groupContext;
	}
	
	public String getName() {
		String name;
		try {
			// A storage error while reading the name gives a placeholder, so getName does not pass
			// StorageException2 on.
			name = member.getDisplayName();
		} catch (StorageException2 sbsA) {
			name = "<unable to get name>";
		}
		
		return "Keep member "+name;
	}
	
	public String getDescription() {
		return "Do not remove the member from the group";
	}
	
	public void perform(Progress progress, Control parent, Runnable onSuccess) {
		groupContext.getMembers().keep(member);
		onSuccess.run();
	}
}
