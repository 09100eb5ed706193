/*
 * Runnable queued by ConnectionTestPage.cancelTest that moves the wizard to page 8. Any
 * ActionException is logged and reported through the discovery wizard.
 */
package app.ui;

class OpenPage8Task implements Runnable {

    final ConnectionTestPage page;

    OpenPage8Task(ConnectionTestPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        try {
            page.getWizard().getWizard().goToPage(8);
        } catch (final ActionException e) {
            ConnectionTestPage.log.error("could not open page 8", e);
            page.getWizard().reportError(e);
        }
    }
}
