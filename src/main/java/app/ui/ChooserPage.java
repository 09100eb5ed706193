/*
 * Device-chooser step of the discovery wizard. It reads the candidate list from the wizard, stores
 * the chosen device back into it, and allows proceeding only once a device is selected.
 */
package app.ui;

import java.util.List;

public class ChooserPage extends WizardPageBase {

    public ChooserPage(DeviceDiscoveryWizard wizard) {
        super(wizard);
    }

    @Override
    public boolean canProceed() {
        if (getWizard().getSelectedDevice() != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public String getHeaderTitle() {
        return Messages.getString("DeviceDiscovery.wizard.pageChooser.header");
    }

    @Override
    public String getSubtitle() {
        return Messages.getString("DeviceDiscovery.wizard.pageChooser.headerSubtitle");
    }

    @Override
    public int getPageNumber() {
        // DiscoveryWizardNavigator.next uses this as the index to move to; back() uses the
        // previous index, 1.
        return 2;
    }

    @Override
    public int getPreviousPageIndex() {
        return 1;
    }

    public List all() {
        return getWizard().all();
    }

    public void setSelectedDevice(NasDevice device) {
        getWizard().setSelectedDevice(device);
    }
}
