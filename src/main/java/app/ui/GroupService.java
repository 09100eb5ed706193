package app.ui;

import storage.service.ItemRecord;
import storage.service.StorageFault;

/**
 * The groups of the storage service for the logged-in user: making one, finding one by its code,
 * and keeping which codes the user redeemed.
 */
public class GroupService {

	private final CoreContext context;

	public GroupService(CoreContext context) {
		this.context = context;
	}

	private ServiceConnection connection() {
		return context.getConnection();
	}

	/** Makes a group owned by the logged-in user, who is its first member. */
	public GroupItem2 createGroup(String name) throws AuthenticationException {
		try {
			ItemRecord group = connection().getService().createGroup(connection().getUser(), name);
			FolderRef key = new FolderRef(group.type, group.id);
			GroupItem2 item = (GroupItem2) QueryDispatcher.getInstance().fetchByTokenPair(key, key);
			item.waitUntilLoaded(0);
			return item;
		} catch (StorageFault fault) {
			throw new AuthenticationException(fault.getMessage(), fault);
		}
	}

	/** Finds the group of the code; a code the user redeemed before is refused. */
	public void fetchAccess(GroupAccess access, GroupCode code)
			throws ItemAccessException, InternalException, AlreadyRedeemedException {
		ServiceConnection c = connection();
		long group;
		try {
			group = c.getService().findGroup(code.getNormalized());
		} catch (StorageFault fault) {
			throw new StorageException(fault.getMessage());
		}
		if (c.getUser() == 0) {
			throw new ItemAccessException(Messages.getString("NotificationsPage.noSession"), true);
		}
		if (c.getService().membersOf(group).contains(c.getUser())) {
			throw new AlreadyRedeemedException(code.getCode());
		}
		access.setFound(code, new FolderRef((byte) 12, group));
	}

	/** Notes on the group that the user redeemed its code. */
	public void redeem(FolderRef group, GroupCode code, SignatureMarker signature) throws AlreadyRedeemedException {
		ServiceConnection c = connection();
		try {
			ChildrenRoot record = c.fetch(new Asn1Reader(group));
			String redeemed = record.get("redeemed");
			String user = Long.toString(c.getUser());
			if (redeemed != null && java.util.Arrays.asList(redeemed.split(",")).contains(user)) {
				throw new AlreadyRedeemedException(code.getCode());
			}
			record.set("redeemed", redeemed == null ? user : redeemed + "," + user);
			c.store(record);
		} catch (Failure failure) {
			throw Errors.wrap(failure);
		}
	}
}
