/*
 * Rebuilds the ActionsPage behind an ApplyProposalListener once the applied action calls back.
 */
package app.ui;

class RefreshAfterApplyTask implements Runnable {
    final ApplyProposalListener listener;

    RefreshAfterApplyTask(ApplyProposalListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.page.refresh();
    }
}
