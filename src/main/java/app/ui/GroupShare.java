package app.ui;

/**
 * Shares a folder with a group: its members may then read and write it.
 */
public class GroupShare extends SyncJob {

	private FolderRef group;

	public GroupShare(SharedFolder folder, Handler group) throws AuthenticationException {
		super(folder.getOwnerId(), folder.getKey());
		if (!QueryDispatcher.getSession().isLoggedIn()) {
			throw new AuthenticationException(Messages.getString("NotificationsPage.noSession"));
		}
		this.group = group.getKey();
	}

	public GroupShare() {
	}

	@Override
	protected void run(Transaction t) {
		((SharedFolder) t.getTargets()[0]).setGroupKey(group);
	}

	@Override
	public short getType() {
		return 282;
	}
}
