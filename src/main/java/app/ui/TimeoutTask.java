/*
 * Runnable run by the timeout thread that ends device discovery through onTimeout if discovery is
 * still active.
 */
package app.ui;

class TimeoutTask implements Runnable {
	final DeviceDiscoveryPage owner;
	
	TimeoutTask(DeviceDiscoveryPage owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.onTimeout();
	}	
}
