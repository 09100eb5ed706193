package app.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's groups as the navigation follows them: the memberships that are still pending (the
 * group invitations of the storage service) and the listeners told when they change.
 */
public class GroupManager {

	private final ClientSession session;
	private final List listeners = new CopyOnWriteArrayList();
	private final JobManagerClient jobs = new JobManagerClient();

	GroupManager(ClientSession session) {
		this.session = session;
	}

	public void addListener(GroupListener listener) {
		listeners.add(listener);
	}

	public void removeListener(GroupListener listener) {
		listeners.remove(listener);
	}

	/** The memberships offered to the user: inviter as owner, the user as member. */
	public GroupState getGroupState() throws AuthenticationException {
		FolderRef user = session.getUser();
		Map memberships = new HashMap();
		for (String[] invitation : session.getService().invitations(user.getId())) {
			FolderRef from = new FolderRef((byte) 11, Long.parseLong(invitation[0]));
			memberships.put(new Membership(from, user), new FolderRef((byte) 12, Long.parseLong(invitation[1])));
		}
		return new GroupState(memberships);
	}

	public int getPendingInvitationCount() throws AuthenticationException {
		return session.getService().invitations(session.getUser().getId()).size();
	}

	public JobManagerClient getJobManager() {
		return jobs;
	}
}
