/*
 * Repopulates the panel's tree and then refreshes it, in that order.
 */
package app.ui;

class RefreshTask4 implements Runnable {
    final NavigationPanel panel;

    RefreshTask4(NavigationPanel panel) {
        this.panel = panel;
    }

    public void run() {
        this.panel.populateTree();
        this.panel.refreshTree();
    }
}
