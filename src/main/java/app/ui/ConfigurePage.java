/*
 * Configuration step of the discovery wizard. It lets the user set a custom display name and
 * toggle auto-start, both stored in the wizard, and blocks proceeding while the last name entered
 * was invalid.
 */
package app.ui;

public class ConfigurePage extends WizardPageBase {

    private boolean valid = true;

    public ConfigurePage(DeviceDiscoveryWizard wizard) {
        super(wizard);
    }

    @Override
    public boolean canProceed() {
        return valid;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public String getHeaderTitle() {
        return Messages.getString("DeviceDiscovery.wizard.pageConfigure.header");
    }

    @Override
    public int getPageNumber() {
        // With auto-start on the next index is 10, otherwise it is 7.
        if (getWizard().isAutoStart()) {
            return 10;
        }
        return 7;
    }

    @Override
    public int getPreviousPageIndex() {
        // Going back clears the selection and custom name and resets auto-start to true. It then
        // returns index 3 when more than one candidate was found, else index 1.
        getWizard().setSelectedDevice(null);
        getWizard().setCustomName(null);
        getWizard().setAutoStart(true);
        if (getWizard().all().size() > 1) {
            return 3;
        } else {
            return 1;
        }
    }

    public void toggleAutoStart() {
        getWizard().setAutoStart(!getWizard().isAutoStart());
    }

    public void setCustomName(String name) {
        if (isValidName(name)) {
            getWizard().setCustomName(name);
            valid = true;
        } else {
            // An invalid name leaves the name already stored in the wizard untouched.
            valid = false;
        }
    }

    private boolean isValidName(String name) {
        if (name == null || name.length() <= 0) {
            return false;
        }
        return true;
    }

    public String getDisplayName() {
        return getWizard().getDisplayName();
    }

    public boolean isAutoStart() {
        return getWizard().isAutoStart();
    }
}
