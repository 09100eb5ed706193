/*
 * Navigation controls for a WizardPage3: back and next move the wizard one page and keep stepIndex
 * in line with it, while labels and enablement come from the page's current step.
 */
package app.ui;

/**
 * Default navigator for wizard pages.
 * 
 */
public class WizardNavigator extends PageParams {
    private WizardPage3 page;

    protected int stepIndex;

    public WizardNavigator(WizardPage3 page3) {
        this.page = page3;
        stepIndex = 0;
    }

    public boolean isNavigable() {
        return true;
    }

    protected WizardPage3 getPage() {
        return page;
    }

    public void back() throws ActionException {
        // The asserts guard only when assertions are enabled; otherwise back and next run
        // regardless.
        assert isBackEnabled();
        // The wizard moves before stepIndex changes, so an exception from goToPage leaves the
        // index as it was.
        getPage().getWizard().goToPage(stepIndex - 1);
        stepIndex--;
    }

    public boolean next() throws InterruptedException, AppException, ActionException {
        assert canGoForward() : page + ", " + page.getTitle();
        // onEnter runs before the last-step check; on the last step the wizard completes and next
        // returns true, otherwise it moves forward and returns false.
        getPage().getStep().onEnter();
        if (getPage().isLastStep()) {
            getPage().getWizard().complete();
            markFinished();
            return true;
        } else {
            getPage().getWizard().goToPage(stepIndex + 1);
            stepIndex++;
            return false;
        }
    }

    public void finish() throws InterruptedException, ActionException {
        getPage().getWizard().finish();
    }

    public boolean canGoForward() {
        return getPage().canGoForward();
    }

    public boolean isBackEnabled() {
        return getPage().isBackEnabled();
    }

    public String getNextLabel() {
        return HelpTexts.nextLabel();
    }

    public String getFinishLabel() {
        if (getPage().isLastStep()) {
            return HelpTexts.finishLabel();
        } else {
            return HelpTexts.continueLabel();
        }
    }
}
