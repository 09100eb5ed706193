package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * The change-rights dialog of a folder opened from a proposal: a change runs the proposal's
 * follow-up.
 */
public class PermissionsDialog extends BackupPane {

	private final Runnable onChange;

	public PermissionsDialog(Shell shell, BackupModel model, Runnable onChange) {
		super(shell, model);
		this.onChange = onChange;
	}

	@Override
	protected void onApplied() {
		if (onChange != null) {
			onChange.run();
		}
	}
}
