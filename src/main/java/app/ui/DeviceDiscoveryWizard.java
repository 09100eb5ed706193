/*
 * Holds the state that the discovery wizard's pages share and read back through getWizard(). That
 * state is the candidate list, the chosen device, the custom name, the auto-start flag, the host
 * and user names, the readiness flag and the error callback. The current page, obtained by casting
 * the step to WizardPageBase, supplies the title and the next index used by getPageNumber.
 * DiscoveryHeader and DiscoveryWizardNavigator are created here and also read the current page.
 * Every page except the discovery page is built fresh by its create method, so those pages keep no
 * state between visits.
 */
package app.ui;

import java.util.List;

/**
 * Wizard for discovering and setting up a device.
 */
public class DeviceDiscoveryWizard extends WizardPage3 {

    private String customName;

    public AccountPage createSummaryPage() {
        return new AccountPage(this);
    }

    /**
     * Defaults to true, and ConfigurePage resets it to true when going back.
     */
    private boolean autoStart = true;

    /**
     * Filled by setCandidates; ChooserPage and ConfigurePage read it through all().
     */
    private List candidates;

    private NasDevice selectedDevice;

    private boolean ready = false;

    private String hostName;

    private DeviceDiscoveryPage discoveryPage;

    @Override
    protected PageHeader createHeader() {
        return new DiscoveryHeader(this, Messages.getString("DeviceDiscovery.wizardHeaderTitle"));
    }

    public DeviceDiscoveryWizard() {
        super(null);
        setStep(getDiscoveryPage());
    }

    public WizardPageBase currentPage() {
        return (WizardPageBase) super.getStep();
    }

    @Override
    public PageParams createNavigator() {
        return new DiscoveryWizardNavigator(this);
    }

    public DeviceDiscoveryPage getDiscoveryPage() {
        // The discovery page is created once; later calls reinitialize that same instance instead
        // of building a new one.
        if (discoveryPage == null) {
            discoveryPage = new DeviceDiscoveryPage(this);
        } else {
            discoveryPage.initialize();
        }
        return discoveryPage;
    }

    public ConfigurePage createConfigurePage() {
        return new ConfigurePage(this);
    }

    public NoDevicePage createWelcomePage() {
        return new NoDevicePage(this);
    }

    public NasAdminPage createDeviceSetupPage() {
        return new NasAdminPage(this);
    }

    public ConnectionTestPage createConnectionTestPage() {
        return new ConnectionTestPage(this);
    }

    public RegisterDevicePage createCredentialsPage() {
        return new RegisterDevicePage(this);
    }

    public UserMgtOnlinePage createFinishPage() {
        return new UserMgtOnlinePage(this);
    }

    public UserMgtOfflinePage createProgressPage() {
        return new UserMgtOfflinePage(this);
    }

    public HelpDevicePage createHelpDevicePage() {
        return new HelpDevicePage(this);
    }

    public HelpClientPage createHelpClientPage() {
        return new HelpClientPage(this);
    }

    public ChooserPage createChooserPage() {
        return new ChooserPage(this);
    }

    @Override
    public String getTitle() {
        return currentPage().getTitle();
    }

    public void setCustomName(String name) {
        this.customName = name;
    }

    public String getDisplayName() {
        // Without a custom name the selected device's label is used, so a device must be selected
        // by then.
        if (customName == null) {
            return selectedDevice.getLabel();
        } else {
            return customName;
        }
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    protected void onWizardFinish() {
    }

    protected int getPageNumber() {
        // This is the current page's next index, which the navigator's advance returns on the last
        // step.
        return currentPage().getNextPageIndex();
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public List all() {
        return candidates;
    }

    public void setSelectedDevice(NasDevice device) {
        selectedDevice = device;
    }

    public void setCandidates(List foundDevices) {
        candidates = foundDevices;
    }

    public NasDevice getSelectedDevice() {
        return selectedDevice;
    }

    public boolean isOnline() {
        NetworkState networkState = AppContext.getConnectivity().getState();
        // Only the ONLINE state counts; every other connectivity state is treated as offline.
        if (networkState == NetworkState.ONLINE) {
            return true;
        }
        return false;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String username) {
        this.userName = username;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean b) {
        this.ready = b;
    }

    private WizardCallback callback;

    public void setCallback(WizardCallback callback) {
        this.callback = callback;
    }

    public void reportError(ActionException error) {
        // Requires setCallback to have been called first.
        callback.report(error);
    }

    @Override
    public WizardStep getStep() {
        // Returns the same object as currentPage(), typed as a WizardStep.
        return currentPage();
    }

}
