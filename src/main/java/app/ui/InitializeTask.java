/*
 * Initializes the backup model and posts one follow-up task to the pane's control through
 * AppContext.asyncExec. On success it posts the success task, on a storage failure an error
 * dialog, and on interruption an interrupt dialog.
 */
package app.ui;

class InitializeTask implements Runnable
{
	final BackupPane pane;

	private final BackupModel model;
	
	InitializeTask(BackupPane pane, BackupModel model)
	{
		this.pane = pane;
		this.model = model;
	}
	
	public void run()
	{
		try
		{
			model.initialize();
			AppContext.asyncExec(pane.getControl(), 
					new InitializeSuccessTask(this, model)); 
		}
		catch (StorageException e)
		{ 
			AppContext.asyncExec(pane.getControl(), 
					new ErrorDialogTask(this, e)); 
		}
		catch (InterruptedException e)
		{
			// Catching InterruptedException clears the thread's interrupt flag, so it is set again
			// before the dialog is handed to the UI thread.
			Thread.currentThread().interrupt();
			AppContext.asyncExec(pane.getControl(), 
					new InterruptDialogTask(this, e)); 
		}
	
	}
}
