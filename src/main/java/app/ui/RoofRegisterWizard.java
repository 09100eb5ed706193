/*
 * Holds the state of the device registration wizard: the device, the entered name, address and
 * device code, and a finished flag. It creates each step page bound to the same device and wizard.
 * The first step depends on how the wizard was opened: from discovery it starts at the settings
 * page, otherwise at a detected-device page. Navigation goes through RoofRegisterWizardState,
 * created in createNavigator with the same fromDiscovery flag.
 */
package app.ui;

public class RoofRegisterWizard extends WizardPage3 {

    /**
     * Package-visible so RegisterStartTask can read it on its own thread.
     */
    final NasDevice device;
    private String name;
    private String address;
    private String deviceCode;
    private boolean finished;
    private final boolean fromDiscovery;

    public RoofRegisterWizard(NasDevice device, boolean fromDiscovery) {
        super(null);
        this.device = device;
        this.fromDiscovery = fromDiscovery;
        if (fromDiscovery) {
            setStep(createIntroPage());
        } else {
            setStep(new DeviceDetectedPage(device));
        }
    }

    @Override
    protected PageHeader createHeader() {
        return new PageHeader(Messages.getString("RoofRegisterDevice.wizardHeaderTitle", device.describe()), Messages.getString("RoofRegisterDevice.wizardHeaderSubtitle"));
    }

    @Override
    public String getTitle() {
        return ((WizardPage) getStep()).getTitle();
    }

    public void setName(String name) {
        this.name = name;
    }

    public SettingsPage createIntroPage() {
        return new SettingsPage(device, this);
    }

    public RemoteAccessPage createPasswordPage() {
        return new RemoteAccessPage(device, this);
    }

    public FinishPage createFinishPage() {
        return new FinishPage(device);
    }
    
    public UserManagementPage createConfigPage() {
        return new UserManagementPage(device, this);
    }
    
    public UserManagementPage2 createUserPage() {
        return new UserManagementPage2(device, this);
    }

    public String getName() {
        return name;
    }

    protected void startRegistration() {
        // The device is marked ignored on the calling thread before the background thread starts,
        // so the flag is already set when onEntryUpdated runs.
        device.setIgnored(true);
        new Thread(new RegisterStartTask(this)).start();
    }

    protected void openDevicePage() {
        // Notifies the device node first, then switches the navigator to the registered devices
        // section.
        MyDevicesNode.getInstance().devicesChanged();
        AppContext2.getInstance().getController().getNavigator().showSection(NavSection.REGISTERED_DEVICES);
    }
    
    public String getAddress() {
        return address;
    }
    
    public void setAddress(String address) {
        this.address = address;
    }
    
    public boolean isFromDiscovery() {
        return fromDiscovery;
    }

    @Override
    public PageParams createNavigator() {
        return new RoofRegisterWizardState(this, fromDiscovery);
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public NasDevice getDevice() {
        return device;
    }

}
