/*
 * Runnable queued by ConnectionTestPage.finishTest that moves the wizard to the page index chosen
 * by the connection test. A failure is logged with that index and reported.
 */
package app.ui;

class OpenPageTask implements Runnable {

    final ConnectionTestPage page;
    private final int pageIndex;

    OpenPageTask(ConnectionTestPage page, int pageIndex) {
        this.page = page;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        try {
            page.getWizard().getWizard().goToPage(pageIndex);
        } catch (final ActionException e) {
            ConnectionTestPage.log.error("could not open page " + pageIndex, e);
            page.getWizard().reportError(e);
        }
    }
}
