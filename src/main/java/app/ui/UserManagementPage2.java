/*
 * Wizard step for user management at page number 4; whether it may proceed comes from the valid
 * flag, which starts true.
 */
package app.ui;

public class UserManagementPage2 extends WizardPage {

    private final NasDevice device;
    private final RoofRegisterWizard wizardState;
    private boolean valid = true;

    public UserManagementPage2(NasDevice device, RoofRegisterWizard wizardState) {
        this.device = device;
        this.wizardState = wizardState;
    }
    
    @Override
    public boolean canProceed() {
        return valid;
    }

    @Override
    public String getTitle() {
        return Messages.getString("RoofRegisterDevice.wizard.pageUserManagement.title");
    }

    @Override
    public int getPageNumber() {
        return 4;
    }

}
