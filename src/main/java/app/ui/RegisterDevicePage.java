/*
 * Wizard page that logs the selected device in with the stored credentials, racing that login
 * against a connection-test timeout. initialize starts two delayed threads: one runs
 * RegisterDeviceTask, which calls registerDevice, and the other runs AbortConnectionTestTask,
 * which calls abortConnectionTest. Each path first checks and clears the initialized flag, so a
 * path that finds it cleared returns at once. The path that acts queues a page change (9 after
 * registering, 6 on abort) and shuts down both threads.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegisterDevicePage extends WizardPageBase
{
	static final Logger log = LoggerFactory.getLogger(RegisterDevicePage.class);
	/**
	 * Volatile because the two delayed threads and the wizard's own calls all read and clear it.
	 */
	private volatile boolean initialized = false;
	private DelayedTaskThread registerThread;
	private DelayedTaskThread abortThread;

	public RegisterDevicePage(DeviceDiscoveryWizard wizard)
	{
		super(wizard);
		// The timers start as soon as the page is built. Later initialize calls do nothing while
		// the flag is still set.
		initialize();
	}

	@Override
	public boolean canProceed()
	{
		return false;
	}

	@Override
	public boolean isBackEnabled()
	{
		return false;
	}

	@Override
	public String getHeaderTitle()
	{
		return Messages.getString("DeviceDiscovery.wizard.pageRegister.header");
	}

	@Override
	public int getPageNumber()
	{
		// Clearing the flag makes any pending delayed task return without acting. -1 tells the
		// wizard not to move.
		initialized = false;
		return -1;
	}

	final void abortConnectionTest()
	{
		if (!initialized)
		{
			return;
		}
		initialized = false;
		AppContext.asyncExec(new OpenPage6Task(this));
		registerThread.shutdown();
		abortThread.shutdown();
	}

	final void registerDevice()
	{
		if (!initialized)
		{
			return;
		}
		initialized = false;

		NasDevice device = getWizard().getSelectedDevice();
		String username = getWizard().getUserName();
		// This is the password stored by AccountPage or NasAdminPage, not a host name.
		String password = getWizard().getHostName();

		try
		{
			AppContext.getDeviceService().login(device, username, password);
		}
		catch (IOException e)
		{
			log.warn("could not register device " + device, e);
			getWizard().reportError(
				new ActionException(Messages.getString("DeviceDiscovery.wizard.pageAccount.error.registerDevice"),
					e,
					true));
		}
		catch (StorageException e)
		{
			log.warn("could not register device " + device, e);
			getWizard().reportError(
				new ActionException(Messages.getString("DeviceDiscovery.wizard.pageAccount.error.registerDevice"),
					e,
					true));
		}
		catch (BackupException e)
		{
			log.warn("could not register device " + device, e);
			getWizard().reportError(
				new ActionException(Messages.getString("DeviceDiscovery.wizard.pageAccount.error.registerDevice"),
					e,
					true));
		}
		catch (ErrorEvent e)
		{
			log.warn("could not register device " + device, e);
			getWizard().reportError(
				new ActionException(Messages.getString("DeviceDiscovery.wizard.pageAccount.error.registerDevice"),
					e,
					true));
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt status and then falls through to page 9 like the other
			// outcomes.
			Thread.currentThread().interrupt();
		}

		// Reached after success and after every caught failure, so page 9 opens either way, with
		// any failure already reported.
		AppContext.asyncExec(new OpenPage9Task(this));
		registerThread.shutdown();
		abortThread.shutdown();
	}

	@Override
	public void initialize()
	{
		if (!initialized)
		{
			initialized = true;
			registerThread = new DelayedTaskThread("Register Device Thread");
			abortThread = new DelayedTaskThread("Connection Test Abort Thread");
			// Registration is scheduled with delay 1000 and the abort with 20000, so the abort
			// acts only if registration has not yet claimed the flag.
			registerThread.schedule(1000, new RegisterDeviceTask(this));
			abortThread.schedule(20000, new AbortConnectionTestTask(this));
		}
	}
}
