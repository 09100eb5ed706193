package app.ui;

/**
 * Shows the settings of the selected backup.
 */
public class SettingsAction extends BackupAction {

	public SettingsAction(BackupContext context) {
		super(context, "settings");
	}

	@Override
	protected void run(SyncSource source) {
		getContext().getWindow().getPageStack().open(getContext().getShell(), new BackupPropertiesPage(source));
	}
}
