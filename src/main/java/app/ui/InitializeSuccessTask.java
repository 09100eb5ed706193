/*
 * Runs on the UI thread after the model initializes. The simple and advanced mode buttons are
 * enabled when the build is unrestricted or the model is writable, and the button matching the
 * model's mode is selected.
 */
package app.ui;

class InitializeSuccessTask implements Runnable
{
	final InitializeTask parent;

	private final BackupModel model;
	
	InitializeSuccessTask(InitializeTask parent, BackupModel model)
	{
		this.parent = parent;
		this.model = model;
	}	
	
	public void run()
	{ 
		// Only simpleButton is null-checked before both mode buttons are used.
		if (parent.pane.simpleButton != null)
		{
			parent.pane.simpleButton.setEnabled(BuildFlags.unrestricted ||
					model.isWritable());
			parent.pane.advancedButton.setEnabled(BuildFlags.unrestricted ||
					model.isWritable());
			if (model.isSimpleMode())
			{
				parent.pane.simpleButton.setSelection(true);
			}
			else
			{
				parent.pane.advancedButton.setSelection(true);
			}
		}
		// The pane refreshes whether or not the mode buttons exist.
		parent.pane.refresh(); 
	}
}
