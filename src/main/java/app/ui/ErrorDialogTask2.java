/*
 * Shows the error in an ErrorDialog over the wizard shell. The dialog is application-modal when
 * the sheet-style setting is on and primary-modal otherwise, and it is closed after open returns.
 */
package app.ui;

import org.eclipse.swt.SWT;

class ErrorDialogTask2 implements Runnable {
	
	final InvitableWizard wizard;
	private final ActionException error;
	
	ErrorDialogTask2(InvitableWizard wizard, ActionException error) {
		this.wizard=wizard;
			this.error=error;
	}
	public void run() {
		int style = AppContext.getService(IndexSettings.class).useSheetStyle() ? SWT.APPLICATION_MODAL : SWT.PRIMARY_MODAL;
		ErrorDialog dialog = new ErrorDialog(wizard.getShell(), error, 0x820 | style);
		dialog.open();
		dialog.close();
	}
}
