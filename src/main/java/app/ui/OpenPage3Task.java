/*
 * Runnable posted to the UI thread when several devices are found; it opens wizard page 3, and on
 * failure logs and reports the error.
 */
package app.ui;

class OpenPage3Task implements Runnable {
	final DeviceDiscoveryPage owner;
	
	OpenPage3Task(DeviceDiscoveryPage owner) {
		this.owner = owner;
	}
	
	public void run() {
		try {
			owner.getWizard().getWizard().goToPage(3);
		} catch (ActionException e) {
			DeviceDiscoveryPage.log.error("could not open page 3", e);
			owner.getWizard().reportError(e);
		}
	}	
}
