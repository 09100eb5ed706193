/*
 * Timer job that queues another pane refresh through AppContext.runOnControl after a failed
 * refresh.
 */
package app.ui;

class RetryLoadTask implements Runnable {
	final PermissionsPane owner;
	RetryLoadTask(PermissionsPane pane) {
		owner=pane;
	}

	public void run(){
		AppContext.runOnControl(owner, new RetryRefreshTask(this));
	}
}
