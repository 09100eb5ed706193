package app.ui;

/**
 * The backup the backup shortcut sets up: of a local folder into the folder shown.
 */
public class BackupShortcutTask extends BackupTask {

	public BackupShortcutTask(BackupShortcutAction action, ActionContext window, byte kind, DefaultFolder user, DirectoryNode target) {
		super(kind, target);
	}

	@Override
	public String getTitle() {
		return Messages.getString("BackupShortcutTask.title", getTarget().getNameString());
	}
}
