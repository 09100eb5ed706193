/*
 * Ends a progress item after an interruption: marks it done, re-enables the OK button and reports
 * the interruption through the dialog.
 */
package app.ui;

class InterruptedTask implements Runnable {
    final Task2 task;
    private final InterruptedException exception;
    private final ItemTask progress;

    InterruptedTask(Task2 task, ItemTask progress2, InterruptedException exception2) {
        this.task = task;
        this.progress = progress2;
        this.exception = exception2;
    }

    public void run() {
        this.progress.done();
        this.task.dialog.getNavigator().getOkButton().setEnabled(true);
        // The interruption is wrapped because reportError takes an ActionException.
        this.task.dialog.reportError(new ActionException(this.exception));
    }
}
