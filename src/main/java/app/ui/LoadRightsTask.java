/*
 * Background job that loads the pane's rights, then passes a refresh, or on a storage failure or
 * interrupt an error task, to AppContext.runOnControl for the pane.
 */
package app.ui;

class LoadRightsTask implements Runnable {
	final PermissionsPane owner;
	LoadRightsTask(PermissionsPane pane) {
		owner=pane;
	}

	
	public void run() {
		try {
			owner.initialize();
			AppContext.runOnControl(owner, new RefreshAfterLoadTask(this));
		} catch (StorageException2 ex) {
			AppContext.runOnControl(owner, new ShowLoadErrorTask(this, ex));
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			AppContext.runOnControl(owner, new ShowInterruptedTask(this, ex));
		}
	}
}
