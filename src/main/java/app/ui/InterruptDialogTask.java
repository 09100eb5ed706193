/*
 * UI-thread counterpart of ErrorDialogTask for an interrupted initialization. It wraps the
 * InterruptedException in an ActionException and shows it in an ErrorDialog over the pane's shell.
 */
package app.ui;

class InterruptDialogTask implements Runnable
{
	final InitializeTask parent;

	private final InterruptedException interruption;
	
	InterruptDialogTask(InitializeTask parent, InterruptedException interruption)
	{
		this.parent = parent;
		this.interruption = interruption;
	}
	
	public void run() 
	{ 
		new ErrorDialog(parent.pane.getShell(), 
				new ActionException(interruption)).open(); 
	}
}
