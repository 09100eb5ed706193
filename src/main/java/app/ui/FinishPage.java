/*
 * Terminal wizard step: it is the last step, allows neither forward nor back, and reports page
 * number -1.
 */
package app.ui;

public class FinishPage extends WizardPage {
    
    private final NasDevice device;

    public FinishPage(final NasDevice device) {
        this.device = device;
    }

    @Override
    public int getPageNumber() {
        // This is not a real position; RoofRegisterWizardState copies it into stepIndex.
        return -1;
    }

    @Override
    public String getTitle() {
        return Messages.getString("RoofRegisterDevice.wizard.pageFinish.title");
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
    public boolean isLastStep() {
        return true;
    }

}
