/*
 * Adapts BasePane so the owning BackupPane runs its beforeLoad hook before every data load and its
 * afterLoad hook on each view refresh; title changes are ignored.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

class ActionPaneComposite extends BasePane
{
	final BackupPane pane;
	
	ActionPaneComposite(BackupPane pane, Composite parent, 
			PageParams params)
	{
		super(parent, params);		
		this.pane = pane;
	}
	
	public void loadData() throws ActionException
	{
		// The pane prepares first, so the base class loads data with that preparation already
		// done.
		pane.beforeLoad(); 
		super.loadData();
	}

	public void refreshView() { pane.afterLoad(); }
	
	protected void setTitle(String text) {}
}
