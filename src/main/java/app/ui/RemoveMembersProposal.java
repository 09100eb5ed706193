/*
 * Proposal to remove group members, which would leave the role empty. It offers removing the whole
 * role or keeping any one of the members. The subject name is the member list's toString.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoveMembersProposal implements RemovalProposal {
	private final GroupRef group;
	private final List members;
	
	public RemoveMembersProposal(GroupRef group, List members) {
		this.group = group;
		this.members = members;
	}
	
	public String getSubjectName() {
		return members.toString();
	}
	
	public FolderRef getFolder() {
		return group.getFolder();
	}
	
	public String getActionName() {
		return "Remove Group Members";
	}
	
	public String getExplanation() {
		return "When removing the member from the group, the role is empty";
	}
	
	public List getActions() {
		// A new list is built on each call: RemoveRoleAction first, then one KeepMemberAction per
		// member, so 2 members give 3 actions.
		List list = new ArrayList();
		
		list.add(new RemoveRoleAction(group));
		for (Iterator i = members.iterator(); i.hasNext(); ) {
			// Every element of members must be a DefaultFolder, or the cast throws
			// ClassCastException.
			DefaultFolder member = (DefaultFolder) i.next();
			list.add(new KeepMemberAction(member, group.getContext()));
		}
		
		return list;
	}
}
