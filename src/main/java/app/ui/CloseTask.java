/*
 * Runnable that cancels the test on its ConnectionTestPage when run.
 */
package app.ui;

class CloseTask implements Runnable {
	final ConnectionTestPage owner;

	CloseTask(ConnectionTestPage owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.cancelTest();
	}
}
