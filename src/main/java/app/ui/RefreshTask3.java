/*
 * Runnable that finishes the test of its ConnectionTestPage when run.
 */
package app.ui;

class RefreshTask3 implements Runnable {
	final ConnectionTestPage owner;

	RefreshTask3(ConnectionTestPage owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.finishTest();
	}
}
