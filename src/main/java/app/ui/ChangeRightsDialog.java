/*
 * BackupPane for editing access rights that, once its changes are applied, refreshes the
 * permissions pane which opened it.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class ChangeRightsDialog extends BackupPane {
	final ChangeRightsListener owner;
	ChangeRightsDialog(ChangeRightsListener listener, Shell shell, BackupModel model) {
		super(shell,model);
		owner=listener;
	}

	@Override
	protected void onApplied() {
		owner.owner.refresh();
	}
}
