/*
 * Action that asks for a username, finds the matching member of the group and removes that member
 * while showing progress.
 */
package app.ui;

import java.util.Collection;

class UnlinkUserAction extends ToolItem2 {

    final ParentAction parent;
	private final ReaderFolder group;

    UnlinkUserAction(ParentAction parent, final ReaderFolder group) {
		this.parent = parent;
		this.group = group;
	}

    @Override
	protected void execute(Node context, int execUntilIndex) throws AppException, ActionException {
		String username = AppContext.getMainWindow().prompt(getShell(), new InputRequest("Unlink User", "Enter the username of the user to unlink"));
        for (Asn1Reader id: (Collection<Asn1Reader>) group.getInfo().getChildSet().getItems()) {
            Item user = QueryDispatcher.getInstance().fetchWithoutHost(id);
			// Each item is loaded before its name is read.
			user.getImmediate(0);
			if (username.equals(((Destination) user).getNameString())) {
                AppContext.getMainWindow().runWithProgress(getShell(), new StringBuilder().append("Removing ").append(username).toString(), new UnlinkUserTask(this, group, user));
				// Only the first member with that name is removed; if no member matches, nothing
				// happens.
				break;
			}
		}
	}
}
