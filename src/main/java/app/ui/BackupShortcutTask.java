package app.ui;

/**
 * The backup the backup shortcut sets up: of a local folder into the folder shown, for the user.
 */
public class BackupShortcutTask extends BackupTask {

	private final BackupShortcutAction action;
	private final ActionContext window;
	private final DefaultFolder user;

	public BackupShortcutTask(BackupShortcutAction action, ActionContext window, byte kind, DefaultFolder user, DirectoryNode target) {
		super(kind, target);
		this.action = action;
		this.window = window;
		this.user = user;
	}

	public DefaultFolder getUser() {
		return user;
	}

	@Override
	public String getTitle() {
		return Messages.getString("BackupShortcutTask.title", getTarget().getNameString());
	}
}
