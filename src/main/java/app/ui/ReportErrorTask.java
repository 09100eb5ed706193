/*
 * Ends a failed progress item: marks it done, re-enables the dialog's OK button and reports the
 * stored ActionException through the dialog.
 */
package app.ui;

class ReportErrorTask implements Runnable {
    final Task2 task;
    private final ActionException error;
    private final ItemTask progress;

    ReportErrorTask(Task2 task, ItemTask progress2, ActionException error2) {
        this.task = task;
        this.progress = progress2;
        this.error = error2;
    }

    public void run() {
        this.progress.done();
        this.task.dialog.getNavigator().getOkButton().setEnabled(true);
        this.task.dialog.reportError(this.error);
    }
}
