/*
 * Runnable posted to the UI thread when exactly one device is found; it opens wizard page 2, and
 * on failure logs and reports the error.
 */
package app.ui;

class OpenPage2Task implements Runnable {
	final DeviceDiscoveryPage owner;
	
	OpenPage2Task(DeviceDiscoveryPage owner) {
		this.owner = owner;
	}
	
	public void run() {
		try {
			owner.getWizard().getWizard().goToPage(2);
		} catch (ActionException e) {
			DeviceDiscoveryPage.log.error("could not open page 2", e);
			owner.getWizard().reportError(e);
		}
	}	
}
