/*
 * Posted to the UI thread by InitializeTask when model initialization fails; it shows the storage
 * error in an ErrorDialog over the pane's shell.
 */
package app.ui;

class ErrorDialogTask implements Runnable
{
	final InitializeTask parent;

	private final StorageException error;
	
	ErrorDialogTask(InitializeTask parent, StorageException error)
	{
		this.parent = parent;
		this.error = error;
	}
	
	public void run() 
	{ 
		new ErrorDialog(parent.pane.getShell(), new ActionException(error)).open(); 
	}
}
