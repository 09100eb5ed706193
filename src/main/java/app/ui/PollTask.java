/*
 * Polling loop run by the discovery thread. It enables checks by clearing idle, then checks for
 * devices every 3 seconds.
 */
package app.ui;

class PollTask implements Runnable {
	final DeviceDiscoveryPage owner;
	
	PollTask(DeviceDiscoveryPage owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.idle = false;
		for (;;) {
			owner.checkDiscoveryFinished();
			try {
				Thread.sleep(3000);
			} catch (InterruptedException ix) {
				// Interruption during the sleep is the loop's only way out.
				break;
			}			
		}
	}
}
