package app.ui;

class RefreshIfAliveTask implements Runnable {
    final TaskDialog dialog;

    RefreshIfAliveTask(TaskDialog dialog2) {
        this.dialog = dialog2;
    }

    public void run() {
        // Refreshes only while the dialog exists, so a late run does nothing.
        if (!this.dialog.isDisposed()) {
            this.dialog.refresh();
        }
    }
}
