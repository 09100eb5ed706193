/*
 * Runnable that re-reads the host's current node and passes it to DeviceStatusWidget.setSelected,
 * which moves the listener and visibility to that node.
 */
package app.ui;

class StatusRefreshTask implements Runnable {

    final DeviceStatusWidget owner;

    StatusRefreshTask(DeviceStatusWidget owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TableController ctx = owner.host.getContext();
        NavigationController model = ctx.getModel();
        BrowseNode currentSelectedNode = model.getCurrentNode();
        owner.setSelected(currentSelectedNode);
    }
}
