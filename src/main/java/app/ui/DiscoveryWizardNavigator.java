/*
 * Navigator for the discovery wizard that moves by the page indices each page supplies rather than
 * by a fixed sequence. next() jumps to the current page's getPageNumber, back() to its
 * getPreviousPageIndex, and advance() to its getSkipCount. Each of them calls goToPage on the
 * underlying wizard.
 */
package app.ui;

public class DiscoveryWizardNavigator extends WizardNavigator {

    DiscoveryWizardNavigator(DeviceDiscoveryWizard wizard) {
        super(wizard);
    }

    @Override
    public String getFinishLabel() {
        // The finish label is whatever the current page's getHelpUrl returns.
        WizardPageBase currentPage = ((DeviceDiscoveryWizard) getPage()).currentPage();
        return currentPage.getHelpUrl();
    }

    @Override
    public String getNextLabel() {
        WizardPageBase currentPage = ((DeviceDiscoveryWizard) getPage()).currentPage();

        // A page's additional info overrides the label; otherwise the last step shows Finish and
        // every other step shows Cancel.
        String additionalInfo = currentPage.getAdditionalInfo();
        if (additionalInfo != null) {
            return additionalInfo;

        } else {
            if (currentPage.isLastStep()) {

                return Messages.getString("Invitable.Finish");
            } else {
                return Messages.getString("Invitable.Cancel");
            }
        }
    }

    @Override
    public void back() throws ActionException {
        assert isBackEnabled();
        int nextPage = ((DeviceDiscoveryWizard) getPage()).currentPage().getPreviousPageIndex();
        // A value of -1 means no explicit target, so the index steps back by one.
        if (nextPage == -1) {
            stepIndex--;
        } else {
            stepIndex = nextPage;
        }
        ((DeviceDiscoveryWizard) getPage()).currentPage().onEnter();
        ((DeviceDiscoveryWizard) getPage()).getWizard().goToPage(stepIndex);
    }

    @Override
    public boolean next() throws InterruptedException, AppException, ActionException {
        assert canGoForward() : getPage() + ", " + ((DeviceDiscoveryWizard) getPage()).getTitle();

        // The index is updated even on the last step, where no page change follows.
        stepIndex = ((DeviceDiscoveryWizard) getPage()).currentPage().getPageNumber();
        ((DeviceDiscoveryWizard) getPage()).currentPage().onEnter();
        ((DeviceDiscoveryWizard) getPage()).getWizard().updateButtons();
        updateButtons();
        // Returns true on the last step without calling goToPage.
        if (((DeviceDiscoveryWizard) getPage()).isLastStep()) {
            return true;
        } else {
            ((DeviceDiscoveryWizard) getPage()).getWizard().goToPage(stepIndex);
            return false;
        }
    }

    @Override
    public boolean isNextEnabled() {
        return false;
    }

    @Override
    public void updateButtons() throws ActionException {
        super.updateButtons();

        if (((DeviceDiscoveryWizard) getPage()).currentPage().isLastStep()) {
            ((DeviceDiscoveryWizard) getPage()).getPageNumber();
        }
    }

    @Override
    public int advance() throws ActionException {
        WizardPageBase disclosedTurtles = ((DeviceDiscoveryWizard) getPage()).currentPage();

        if (disclosedTurtles.isLastStep()) {
            // On the last step no page change happens, and the result is the current page's next
            // index.
            return ((DeviceDiscoveryWizard) getPage()).getPageNumber();
        } else {
            int attachment = disclosedTurtles.getSkipCount();
            // A skip count of -1 finishes the wizard. Any other value becomes the target page; for
            // example, HelpDevicePage returns 7 and also turns auto-start off.
            if (attachment == -1) {
                ((DeviceDiscoveryWizard) getPage()).onWizardFinish();

            } else {
                stepIndex = attachment;
                ((DeviceDiscoveryWizard) getPage()).getWizard().goToPage(stepIndex);
            }

            return attachment;
        }
    }
}
