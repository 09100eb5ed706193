package app.ui;

class PageRefreshTask implements Runnable {

    final ClosingJob job;
    private final BackupDataSource page;

    PageRefreshTask(ClosingJob job, BackupDataSource page) {
        this.job = job;
        this.page = page;
    }

    public void run() {
        // Refreshes the view of the page given at construction.
        page.getView().refresh();
    }
}
