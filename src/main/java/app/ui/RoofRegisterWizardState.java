/*
 * Drives navigation of RoofRegisterWizard. The starting index follows the fromDiscovery flag, next
 * jumps to the page number reported by the current step, and back is never allowed.
 */
package app.ui;

public class RoofRegisterWizardState extends WizardNavigator {

    RoofRegisterWizardState(RoofRegisterWizard roofRegisterWizard, boolean fromDiscovery) {
        super(roofRegisterWizard);
        stepIndex = fromDiscovery ? 1 : 0;
    }

    @Override
    public boolean next() throws InterruptedException, AppException, ActionException {
            assert canGoForward() : getPage() + ", " + ((RoofRegisterWizard) getPage()).getTitle();
            // The next index is taken from the current step's own page number (for example 4 for
            // UserManagementPage2) rather than counted up; entering, committing and the last-step
            // check then follow in that order.
            stepIndex = ((WizardPage) ((RoofRegisterWizard) getPage()).getStep()).getPageNumber();
            ((RoofRegisterWizard) getPage()).getStep().onEnter();
            ((RoofRegisterWizard) getPage()).getWizard().commitPage();
            commitPage();
            if (((RoofRegisterWizard) getPage()).isLastStep()) {
                return true;
            }
            ((RoofRegisterWizard) getPage()).getWizard().goToPage(stepIndex);
        return false;
    }
    
    @Override
    public void commitPage() throws ActionException {
        super.commitPage();
        if (((RoofRegisterWizard) getPage()).getStep().isLastStep()) {
            ((RoofRegisterWizard) getPage()).openDevicePage();
        }
        
    }

    @Override
    public int advance() {
        // Both branches return -1: on the last step it opens the devices section, and on any other
        // step it starts registration.
        if (((RoofRegisterWizard) getPage()).getStep().isLastStep()) {
            ((RoofRegisterWizard) getPage()).openDevicePage();
        } else { 
            ((RoofRegisterWizard) getPage()).startRegistration();
        }
        return -1;
    }

    @Override
    public String getNextLabel() {
        // The forward button reads Finish only on the last step, otherwise Cancel.
        if (((RoofRegisterWizard) getPage()).getStep().isLastStep()) {
            return Messages.getString("Invitable.Finish");
        }
        return Messages.getString("Invitable.Cancel");
    }

    @Override
    public String getFinishLabel() {
        return HelpTexts.continueLabel();
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

}
