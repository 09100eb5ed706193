package app.ui;

/**
 * A step in a wizard
 * 
 */
public abstract class WizardStep extends RefreshScheduler {

    /**
     * Steps start enabled.
     */
    private boolean enabled = true;

    /**
     * Receives the header of the page this step is bound to
     */
    public void setHeader(PageHeader header) {
        //default: do nothing
    }

    /**
     * @return True if Next button should be enabled
     */
    public boolean canProceed() {
        return true;
    }

    /**
     * @return True if the Back button should be enabled
     */
    public boolean isBackEnabled() {
        return true;
    }

    /**
     * Called before the wizard advances past this step
     */
    public void onEnter() {
        //default: do nothing
    }

    /**
     * @return True if this is the last step of the wizard
     */
    public boolean isLastStep() {
        return false;
    }

    /**
     * @return a help text for this step, or null
     */
    public String getHelpText() {
        return null;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean bool) {
        this.enabled = bool;
    }
}
