/*
 * Maps the mode combo's selection onto the item's writable and auto-sync flags, then refreshes the
 * pane. Index 0 turns both flags off, index 1 turns on writing only, and index 2 turns on both.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class WriteModeListener extends SelectionAdapter
{
	final BackupPane pane;

	private final Combo modeCombo;
	private final PaneItem item;
	
	WriteModeListener(BackupPane pane, Combo modeCombo, PaneItem item)
	{
		this.pane = pane;
		this.modeCombo = modeCombo;
		this.item = item;
	}
	
	public void widgetSelected(SelectionEvent e) 
	{
		// Each setter runs only when the flag differs from the wanted value. Any other index, such
		// as -1 when nothing is selected, changes no flag but still refreshes the pane.
		switch (modeCombo.getSelectionIndex())
		{
			case 0:
				if (item.canWrite())
				{
					item.setWritable(false);
				}
				if (item.isAutoSync())
				{
					item.setAutoSync(false);
				}
				break;
			case 1:
				if (!item.canWrite())
				{
					item.setWritable(true);
				}
				if (item.isAutoSync())
				{
					item.setAutoSync(false);
				}
				break;
			case 2:
				if (!item.canWrite())
				{
					item.setWritable(true);
				}
				if (!item.isAutoSync())
				{
					item.setAutoSync(true);
				}
				break;
		}
		pane.refresh();	
	}
}
