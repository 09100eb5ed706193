/*
 * Runnable posted to the UI thread when discovery times out; it opens wizard page 4, and on
 * failure logs and reports the error.
 */
package app.ui;

class OpenPage4Task implements Runnable {
	final DeviceDiscoveryPage owner;

	OpenPage4Task(DeviceDiscoveryPage owner) {
		this.owner = owner;
	}
	
	public void run() {
		try {
			owner.getWizard().getWizard().goToPage(4);
		} catch (ActionException e) {
			DeviceDiscoveryPage.log.error("could not open page 4", e);
			owner.getWizard().reportError(e);
		}
	}
}
