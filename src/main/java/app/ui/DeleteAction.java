package app.ui;

/**
 * Stops the selected backup, after the user confirmed it: its folder stays on the service but no
 * longer follows the local folder.
 */
public class DeleteAction extends BackupAction {

	/** How a DeleteOperation on the trash runs: it deletes for good. */
	public static final SyncAction EXECUTE = SyncAction.COMMIT;

	public DeleteAction(BackupContext context) {
		super(context, "delete");
	}

	@Override
	public boolean isAvailable() {
		return getContext().getSource() instanceof BackupFolder2;
	}

	@Override
	protected void run(SyncSource source) {
		if (AppContext.getUi().confirm(getContext().getShell(), getToolTipText(), Messages.getString("DeleteAction.confirm", source.getLocalPath()))) {
			source.pause();
			if (source instanceof BackupFolder2) {
				QueryDispatcher.getRegistry().getHomeFolder().createRemoveAction((BackupFolder2) source);
			}
		}
	}
}
