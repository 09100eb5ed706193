/*
 * Marks a progress item done, re-enables the dialog's OK button and closes its shell, and does
 * nothing at all when the shell is already disposed.
 */
package app.ui;

class CloseShellTask implements Runnable {
    final Task2 task;
    private final ItemTask progress;

    CloseShellTask(Task2 task, ItemTask progress2) {
        this.task = task;
        this.progress = progress2;
    }

    public void run() {
        if (!this.task.dialog.getShell().isDisposed()) {
            this.progress.done();
            this.task.dialog.getNavigator().getOkButton().setEnabled(true);
            this.task.dialog.getShell().close();
        }
    }
}
