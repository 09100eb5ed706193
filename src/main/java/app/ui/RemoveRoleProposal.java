/*
 * Proposal to remove a role, holding the folder, explanation and action list given at
 * construction. The subject is the group's name, or a placeholder if reading it fails. getActions
 * returns the constructor's list itself, so changes to it are seen on both sides.
 */
package app.ui;

import java.util.List;

public class RemoveRoleProposal implements RemovalProposal {
	private final GroupRef group;
	private final FolderRef folder;
	private final List actions;
	private final String explanation;
	
	public RemoveRoleProposal(GroupRef group, FolderRef folder, String explanation, List actions) {
		this.group = group;
		this.folder = folder;
		this.explanation = explanation;
		this.actions = actions;
	}
	
	public String getSubjectName() {
		try {
			return group.getName();
		} catch (StorageException2 t) {
			return "<unable to determine name>";
		}
	}
	
	public FolderRef getFolder() {
		return folder;
	}
	
	public String getActionName() {
		return "Remove Role";
	}
	
	public String getExplanation() {
		return explanation;
	}
	
	public List getActions() {
		return actions;
	}
}
