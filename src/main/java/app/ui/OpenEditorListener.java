/*
 * Opens the share dialog for the file behind a GeneralTab, building a ShareModel from that tab's
 * source file model and session. Each of the three caught failures ends in an error dialog over
 * the parent's shell; storage and interrupt errors are wrapped in ActionException first, and an
 * interrupt also sets the thread's interrupt flag again.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class OpenEditorListener extends SelectionAdapter {
	final GeneralTab owner;
	private final Composite parentShell;
	OpenEditorListener(GeneralTab tab, Composite composite) {
		owner=tab;
		parentShell=composite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			AppContext.getUi().openShareDialog(parentShell.getShell(), new ShareModel(owner.source.getFileModel(), owner.source.getSession()));
		} catch (ActionException ex) {
			new ErrorDialog(parentShell.getShell(), ex).open();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			new ErrorDialog(parentShell.getShell(), new ActionException(ex)).open();
		} catch (StorageException2 ex) {
			new ErrorDialog(parentShell.getShell(), new ActionException(ex)).open();
		}
	}
}
