/*
 * Connection-test step of the discovery wizard. Creating the page schedules two one-shot tasks:
 * one after 3 seconds on a connection thread and one after 30 seconds on an abort thread.
 * finishTest runs the test and moves to the page it picks, while cancelTest moves to page 8. Both
 * hand the navigation to AppContext.asyncExec and shut down both threads. The volatile initialized
 * flag gates them, so only the first of the two to run after initialize does its work; leaving the
 * page through the navigator also clears the flag.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionTestPage extends WizardPageBase {
    static final Logger log = LoggerFactory.getLogger(ConnectionTestPage.class);

    public ConnectionTestPage(DeviceDiscoveryWizard wizard) {
        super(wizard);
        initialize();
    }

    @Override
    public boolean canProceed() {
        return false;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public String getHeaderTitle() {
        return Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.header");
    }

    @Override
    public int getPageNumber() {
        initialized = false;
        // Clearing the flag here stops a pending finishTest or cancelTest from navigating after
        // the user has moved on.
        return -1;
    }

    @Override
    public int getPreviousPageIndex() {
        initialized = false;
        return 2;
    }

    final void cancelTest() {
        if (!initialized) {
            return;
        }
        // The flag is cleared before navigating, so a later call to either method returns at once.
        initialized = false;
        AppContext.asyncExec(new OpenPage8Task(this));
        connectionThread.shutdown();
        abortThread.shutdown();
    }

    private DelayedTaskThread connectionThread;
    private DelayedTaskThread abortThread;

    /**
     * Maps the device state to the next page index. It returns 5 when offline and 8 with no
     * connection mode, no setup interface or a connection error. It returns 1, with an error
     * report, when welcome_status is -1, and 6 otherwise.
     */
    private int runConnectionTest() {
        if (getWizard().isOnline()) {

            final ConnectionMode chosenNetworkMode = getWizard().getSelectedDevice().getTransferMode();

            try {
                final ProductSetupApi xp = getWizard().getSelectedDevice().getWelcomeXp();
                // abort if there is no connection or no setup interface
                if (chosenNetworkMode == ConnectionMode.NO_CONNECTION || xp == null) {
                    initialized = false;
                    return 8;

                } else {
                    int welcomeStatus = xp.welcome_status();

                    // Device has been initialized
                    if (welcomeStatus == -1) {
                        int selectedUser = 0;
                        initialized = false;
                        getWizard().reportError(new ActionException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.deviceAlreadyInitialized"), false));
                        return 1;

                    } else {
                        return 6;
                    }
                }

            } catch (final SessionException e) {
                log.warn("could not get WelcomeXp status device " + getWizard().getSelectedDevice(), e);
                initialized = false;
                getWizard().reportError(new ActionException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, false));
                return 8;

            } catch (final ConnectionFailure e) {
                log.warn("could not get WelcomeXp status device " + getWizard().getSelectedDevice(), e);
                initialized = false;
                getWizard().reportError(new ActionException(Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), e, false));
                return 8;
            }

        } else {
            return 5;
        }
    }

    final void finishTest() {
        if (!initialized) {
            return;
        }
        initialized = false;
        int pageNum = runConnectionTest();
        AppContext.asyncExec(new OpenPageTask(this, pageNum));
        connectionThread.shutdown();
        abortThread.shutdown();
    }

    private volatile boolean initialized = false;

    @Override
    public void initialize() {
        if (!initialized) {
            initialized = true;
            connectionThread = new DelayedTaskThread("Connection Test Thread");
            abortThread = new DelayedTaskThread("Connection Test Abort Thread");
            connectionThread.schedule(3000L, new RefreshTask3(this));
            abortThread.schedule(30000L, new CloseTask(this));
        }
    }

}
