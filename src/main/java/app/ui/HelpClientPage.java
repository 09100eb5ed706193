/*
 * Client help step of the discovery wizard. Next goes to index 10 and back to index 2, and the
 * navigator shows this page's getHelpUrl value as its finish label.
 */
package app.ui;

public class HelpClientPage extends WizardPageBase {

    public HelpClientPage(DeviceDiscoveryWizard wizard) {
        super(wizard);
    }

    @Override
    public String getHeaderTitle() {
        return Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpClient.header");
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
        return Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpClient.retry");
    }

}
