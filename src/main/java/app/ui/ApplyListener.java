package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyListener extends SelectionAdapter
{
	final BackupPane pane;

	private final PaneItem item;
		
	ApplyListener(BackupPane pane, PaneItem item)
	{
		this.pane = pane;
		this.item = item;
	}
	
	/**
	 * The pane model must be a BackupModel, or the cast throws. The refresh then shows the applied
	 * item.
	 */
	public void widgetSelected(SelectionEvent e)
	{
		((BackupModel)pane.getPaneModel()).applyItem(item); 
		pane.refresh(); 
	}
}
