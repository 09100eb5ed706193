/*
 * Handles clicks on the run button: it disables the button, then executes the run action. The
 * button stays off until updateButtons re-enables it from the action's availability.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BackupActionListener extends SelectionAdapter
{
	final BackupOverviewActionPane pane;

	BackupActionListener(BackupOverviewActionPane pane)
	{
		this.pane = pane;
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		pane.runButton.setEnabled(false); 
		pane.runAction.execute(); 
	}
}
