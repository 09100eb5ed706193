/*
 * A wizard page driven by a WizardStep: the forward, back and last-step checks defer to the step,
 * createNavigator supplies a WizardNavigator, and the header is built once and shared with the
 * step bound by bindStep.
 */
package app.ui;

/**
 * A Page of a Wizard
 * 
 */
public abstract class WizardPage3 extends Page {
    private PageHeader header;

    private WizardStep step;

    public WizardPage3(WizardStep step) {
        super(null);
        this.step = step;
    }

    public void setStep(WizardStep step) {
        this.step = step;
    }

    public PageParams createNavigator() {
        return new WizardNavigator(this);
    }

    /**
     * With no step bound, both Next and Back are disabled; isLastStep and setEnabled need a bound
     * step.
     */
    public boolean canGoForward() {
        return ((step != null) && step.canProceed());
    }

    public boolean isBackEnabled() {
        return ((step != null) && step.isBackEnabled());
    }

    public boolean isLastStep() {
        return step.isLastStep();
    }

    public PageHeader getHeader() {
        // createHeader runs only on first use; later calls return the cached header.
        if (header == null) {
            this.header = createHeader();
        }
        return header;
    }

    protected abstract PageHeader createHeader();

    public void bindStep(WizardStep step) {
        this.step = step;
        step.setHeader(getHeader());
    }

    public WizardStep getStep() {
        return step;
    }

    public Wizard getWizard() {
        return (Wizard) super.getWizardModel();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        step.setEnabled(enabled);
    }

    public ListingView getWizardModel() {
        return getWizard();
    }
}
