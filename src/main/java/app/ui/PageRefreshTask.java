/*
 * Runnable queued by ClosingJob that refreshes the given page's view when run.
 */
package app.ui;

class PageRefreshTask implements Runnable {

    final ClosingJob job;
    private final ActionContext page;

    PageRefreshTask(ClosingJob job, ActionContext page) {
        this.job = job;
        this.page = page;
    }

    public void run() {
        page.getView().refreshView();
    }
}
