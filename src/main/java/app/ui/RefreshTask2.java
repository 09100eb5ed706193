/*
 * Scheduled by BackupOverviewActionPane on change events so that its updateButtons runs again.
 */
package app.ui;

class RefreshTask2 implements Runnable
{
	final BackupOverviewActionPane pane;

	RefreshTask2(BackupOverviewActionPane pane)
	{
		this.pane = pane;
	}
	
	public void run()
	{ 
		pane.updateButtons(); 
	}
}
