/*
 * Folder action that a group admin may use to raise the permissions of another accessor. Its name
 * is built from that accessor's label.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

public class ChangeAccessorPermissionsAction implements FolderAction {
	private final AccessorRef accessor;
	private final AccessorPermissions accessorRef;
	private final GroupContext groupContext;
	
	public ChangeAccessorPermissionsAction(AccessorRef accessor, AccessorPermissions accessorRef, GroupContext groupContext) {
		this.accessor = accessor;
		this.accessorRef = accessorRef;
		this.groupContext = groupContext;
	}
	
	public String getName() {
		StringBuilder sb = new StringBuilder();
		sb.append("Change permissions for ").append(describeAccessor());
		return sb.toString();
	}
	
	/**
	 * The accessor's label is appended after a fixed prefix. A null accessor would throw
	 * NullPointerException here.
	 */
	private String describeAccessor() {
		StringBuilder sb = new StringBuilder("FIXME  ");
		AccessorRef ref = accessor;
		sb.append(ref.getLabel());
		
		return sb.toString();
	}
	
	public String getDescription() {
		return "As group admin you may increase the permission of one of the other accessors";
	}
	
	public void perform(Progress progress, Control parent, Runnable onSuccess) {
		System.out.println("FIXME to be be implemented: PimpPermissionsAsGroupAdminProposal");
		onSuccess.run();
	}
}
