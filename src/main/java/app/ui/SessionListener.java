package app.ui;

/**
 * Follows the user item of an open session: when the account is deleted, the session is over.
 */
public class SessionListener implements ActionPaneListener {

	private final DefaultFolder folder;
	private volatile boolean ended;

	public SessionListener(DefaultFolder folder) {
		this.folder = folder;
		if (folder != null) {
			folder.getListeners().add(this);
		}
	}

	public DefaultFolder getFolder() {
		return folder;
	}

	@Override
	public void onEvent(Item item, ChangeType type, Object data) {
		if (type == ChangeType.DELETED || type == ChangeType.LOGOUT) {
			ended = true;
		}
	}

	void detach() {
		if (folder != null) {
			folder.getListeners().remove(this);
		}
	}
}
