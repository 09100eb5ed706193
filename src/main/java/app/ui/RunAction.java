package app.ui;

/**
 * Runs the selected backup now.
 */
public class RunAction extends BackupAction {

	public RunAction(BackupContext context) {
		super(context, "run");
	}

	@Override
	public boolean isAvailable() {
		SyncSource source = getContext().getSource();
		return source != null && source.isEnabled() && !source.isSyncing() && !source.isPaused();
	}

	@Override
	protected void run(SyncSource source) {
		source.requestSync(null);
	}
}
