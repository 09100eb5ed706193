/*
 * Discovery page of the device wizard that waits for devices to appear and then moves the wizard
 * on. initialize registers the page as a device listener and starts two delayed threads: a poller
 * after 3 seconds and a timeout after 90 seconds. Each poll and each devicesChanged call checks
 * the available devices. One device selects it and opens page 2, several devices open page 3, and
 * the timeout opens page 4. Whichever path ends the search clears active, removes the listener and
 * shuts both threads down, and the synchronized methods keep the two paths from both acting.
 */
package app.ui;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceDiscoveryPage extends WizardPageBase implements WizardLifecycle {
	public DeviceDiscoveryPage(DeviceDiscoveryWizard wizard) {
		super(wizard);
		initialize();
	}
	
	@Override
	public boolean canProceed() {
		return false;
	}
	
	@Override
	public boolean isBackEnabled() {
		return false;
	}
	
	@Override
	public int getPageNumber() {
		return -1;
	}

	public synchronized void checkDiscoveryFinished() {
		// idle stays true until the first PollTask run sets it to false, so device changes in the
		// first 3 seconds are ignored. Once a result is handled, active is false and later calls
		// return at once.
		if (idle || (!active)) {
			return;
		}
		
		List candidates = AppContext.getDeviceService().getAvailableDevices();
		// With zero devices nothing happens, and polling continues until a device appears or the
		// timeout fires.
		if (candidates.size() > 1) {
			idle = true;
			active = false;
			AppContext.getDeviceService().removeListener(this);
			getWizard().setCandidates(candidates);
			// Page changes are posted with asyncExec so the wizard is driven on the UI thread, not
			// on the poll or listener thread.
			AppContext.asyncExec(new OpenPage3Task(this));
			
			discoveryThread.shutdown();
			timeoutThread.shutdown();
		} else if (candidates.size() == 1) {
			idle = true;
			active = false;
			AppContext.getDeviceService().removeListener(this);
			getWizard().setCandidates(candidates);
			getWizard().setSelectedDevice((NasDevice) candidates.get(0));
			AppContext.asyncExec(new OpenPage2Task(this));
			
			discoveryThread.shutdown();
			timeoutThread.shutdown();
		}
	}
	
	public void devicesChanged() {
		checkDiscoveryFinished();
	}

	final synchronized void onTimeout() {
		// If discovery has already finished, the timeout does nothing.
		if (!active) return;
		
		idle = true;
		active = false;
		AppContext.getDeviceService().removeListener(this);
		// The timeout sets no candidates; it only opens page 4.
		AppContext.asyncExec(new OpenPage4Task(this));
		
		discoveryThread.shutdown();
		timeoutThread.shutdown();
	}
	
	private DelayedTaskThread discoveryThread;
	private DelayedTaskThread timeoutThread;
	/**
	 * idle is written by PollTask on another thread, hence volatile.
	 */
	volatile boolean idle = true;
	private volatile boolean active = false;
	
	@Override
	public void initialize() {
		// A second call while active is ignored, so only one listener and one pair of threads
		// exist at a time.
		if (!active) {
			AppContext.getDeviceService().addListener(this);
			idle = true;
			active = true;
			
			discoveryThread = new DelayedTaskThread("DeviceDiscoveryWizard Thread");
			discoveryThread.schedule(3000, new PollTask(this));
			timeoutThread = new DelayedTaskThread("DeviceDiscoveryWizard Timeout Thread");
			timeoutThread.schedule(90000, new TimeoutTask(this));
		}
	}
	
	@Override
	public String getHeaderTitle() {
		return Messages.getString("DeviceDiscovery.wizard.pageDiscovery.header");
	}
	
	final static Logger log = LoggerFactory.getLogger(DeviceDiscoveryPage.class);
}
