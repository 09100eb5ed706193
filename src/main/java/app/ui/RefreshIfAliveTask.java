/*
 * Calls refreshView on a dialog only while the dialog is not disposed, so the task can safely run
 * late.
 */
package app.ui;

class RefreshIfAliveTask implements Runnable {
    final DialogBase dialog;

    RefreshIfAliveTask(DialogBase dialog2) {
        this.dialog = dialog2;
    }

    public void run() {
        if (!this.dialog.isDisposed()) {
            this.dialog.refreshView();
        }
    }
}
