package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The requests other users sent the logged-in user, as the storage service lists its invitations:
 * a friend request names the sender, a group invitation a group, a member request a folder.
 */
public class RosterCache {

	private final List requests = new ArrayList();

	RosterCache(ServiceConnection connection, long user) {
		for (String[] i : connection.getService().invitations(user)) {
			FolderRef from = new FolderRef((byte) 11, Long.parseLong(i[0]));
			long target = Long.parseLong(i[1]);
			byte type;
			if (target == from.getId()) {
				type = 11;
			} else if (connection.getService().membersOf(target).isEmpty()) {
				type = 15;
			} else {
				type = 12;
			}
			requests.add(new RelationRequest(from, new FolderRef(type, target), i[2]));
		}
	}

	private HashMap byType(byte type, FolderRef folder) {
		HashMap map = new HashMap();
		for (Object o : requests) {
			RelationRequest r = (RelationRequest) o;
			if (r.getTarget().getElementType() == type && (folder == null || r.getTarget().equals(folder))) {
				map.put(r.getUser(), r);
			}
		}
		return map;
	}

	public HashMap getFriendRequests() {
		return byType((byte) 11, null);
	}

	public HashMap getGroupInvitations() {
		return byType((byte) 12, null);
	}

	public HashMap getRelationsFor(FolderRef folder) {
		return byType((byte) 15, folder);
	}

	/** The folders others asked to become members of. */
	public Collection getMemberFolders() {
		Set folders = new LinkedHashSet();
		for (Object o : requests) {
			RelationRequest r = (RelationRequest) o;
			if (r.getTarget().getElementType() == 15) {
				folders.add(r.getTarget());
			}
		}
		return folders;
	}

	public Collection getPending() {
		return new ArrayList(requests);
	}
}
