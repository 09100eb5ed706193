/*
 * Proposal to remove a user, holding the folder, explanation and action list given at
 * construction. The subject is the member's display name, or a placeholder if reading it fails.
 * getActions returns the constructor's list itself, so changes to it are seen on both sides.
 */
package app.ui;

import java.util.List;

public class RemoveUserProposal implements RemovalProposal {
	private final DefaultFolder member;
	private final FolderRef folder;
	private final List actions;
	private final String explanation;
	
	public RemoveUserProposal(DefaultFolder member, FolderRef folder, String explanation, List actions) {
		this.member = member;
		this.folder = folder;
		this.explanation = explanation;
		this.actions = actions;
	}
	
	public String getSubjectName() {
		try {
			return member.getDisplayName();
		} catch (StorageException2 t) {
			return "<unable to determine name>";
		}
	}
	
	public FolderRef getFolder() {
		return folder;
	}
	
	public String getActionName() {
		return "Remove User";
	}
	
	public String getExplanation() {
		return explanation;
	}
	
	public List getActions() {
		return actions;
	}
}
