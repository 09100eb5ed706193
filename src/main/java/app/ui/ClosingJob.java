/*
 * Managed job that, after the normal close handling, queues a PageRefreshTask through
 * AppContext.asyncExec when a page was given.
 */
package app.ui;

class ClosingJob extends ManagedJob {

    final Wizard wizard;
    private final ActionContext page;

    ClosingJob(Wizard wizard, final WizardCallback callback, ActionContext page) {
        super(callback);
        this.wizard = wizard;
        this.page = page;
    }

    @Override
    public void onClose() {
        super.onClose();

        if (page != null) {
            AppContext.asyncExec(new PageRefreshTask(this, page));
        }
    }
}
