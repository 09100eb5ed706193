/*
 * Selection handler bound to one fixed pane item: a click applies that item through the
 * BackupPane's model, then refreshes the pane.
 */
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
	 * The refresh shows the applied item.
	 */
	public void widgetSelected(SelectionEvent e)
	{
		pane.getPaneModel().applyItem(item); 
		pane.refresh(); 
	}
}
