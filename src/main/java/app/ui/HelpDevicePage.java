/*
 * Device help step of the discovery wizard. It has its own cancel label, which the navigator shows
 * in place of Finish or Cancel.
 */
package app.ui;

public class HelpDevicePage extends WizardPageBase {

    public HelpDevicePage(DeviceDiscoveryWizard wizard) {
        super(wizard);
    }

    @Override
    public String getHeaderTitle() {
        return Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.header");
    }

    @Override
    public int getPageNumber() {
        return 10;
    }

    @Override
    public int getPreviousPageIndex() {
        return 2;
    }

    @Override
    protected String getHelpUrl() {
        return Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.retry");
    }

    @Override
    protected String getAdditionalInfo() {
        return Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.cancelButton");
    }

    @Override
    public int getSkipCount() {
        // Skipping turns auto-start off before the navigator jumps to index 7.
        getWizard().setAutoStart(false);
        return 7;
    }

}
