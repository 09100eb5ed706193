/*
 * Marks a progress item done and re-enables the dialog's OK button, without checking whether the
 * shell is disposed.
 */
package app.ui;

class EnableAfterDoneTask implements Runnable {
    final Task2 task;
    private final ItemTask progress;

    EnableAfterDoneTask(Task2 task, ItemTask progress2) {
        this.task = task;
        this.progress = progress2;
    }

    public void run() {
        this.progress.done();
        this.task.dialog.getNavigator().getOkButton().setEnabled(true);
    }
}
