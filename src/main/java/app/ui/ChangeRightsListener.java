/*
 * Opens the rights dialog on click, over the pane's shell, with a fresh BackupModel wrapping the
 * pane's EditAccess; the dialog refreshes the pane once applied.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ChangeRightsListener extends SelectionAdapter {
	final PermissionsPane owner;
	private final EditAccess rights;
	ChangeRightsListener(PermissionsPane pane, EditAccess access) {
		owner=pane;
		rights=access;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// open rights-dialog
		new ChangeRightsDialog(this,owner.getShell(),new BackupModel(rights)).open();
	}
}
