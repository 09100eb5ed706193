/*
 * Tracks the node selected in the host's table and marks itself visible only for NAS devices. It
 * listens both to the selection tracker and to the selected node itself. A selection change
 * schedules StatusRefreshTask 50 ms later on the listing control's display, and that task re-reads
 * the current node and passes it to setSelected.
 */
package app.ui;

import java.util.Comparator;

public class DeviceStatusWidget extends RefreshScheduler implements SelectionListener, NodeListener {

    final ActionContext host;
    private volatile BrowseNode selected;

    public boolean isVisible() {
        return visible;
    }

    private volatile boolean visible;

    public DeviceStatusWidget(ActionContext host) {
        this.host = host;
        SelectionTracker selection = host.getContext().getTracker();
        selection.addListener(this);
        NavigationController model = selection.getModel();
        BrowseNode currentNode = model.getCurrentNode();
        setSelected(currentNode);
    }

    private static final Comparator caseInsensitiveOrder = new CaseInsensitiveComparator();

    final void setSelected(BrowseNode newSelectedNode) {
        // The listener moves from the old node to the new one, so only the selected node reports
        // changes here.
        if (this.selected != null) {
            this.selected.removeListener(this);
        }

        this.selected = newSelectedNode;
        if (newSelectedNode != null) {
            newSelectedNode.addListener(this);
        }
        // A null node or any node that is not a NasDevice hides the widget.
        if (newSelectedNode != null && newSelectedNode instanceof NasDevice) {
            visible = true;
        } else {
            visible = false;
        }
        requestRefresh();
    }

    @Override
    public void onSelectionChanged(Node previous, Node current) {
        ListingView stopped = getListener();
        // Nothing is scheduled when there is no listing view or its control is disposed.
        if (stopped != null && !stopped.getControl().isDisposed()) {
            stopped.getControl().getDisplay().timerExec(50, refreshTask);
        }
    }

    private final Runnable refreshTask = new StatusRefreshTask(this);

    @Override
    public void onEntryChanged(SyncFile entry, ChangeType channel, Object detail) {
    }

    @Override
    public void onNodeChanged(BrowseNode model, ChangeType channel, Object detail) {
        // Only GENERAL changes trigger a refresh; all other change types are ignored.
        if (channel == ChangeType.GENERAL) {
            requestRefresh();
        }
    }

    @Override
    public void onActiveChanged(boolean state) {
    }

    @Override
    public void onFolderChanged(SyncSource folder, ChangeType channel, Object detail) {
    }

    public boolean isOpenable() {
        return OpenDeviceWebAction.canOpen(selected);
    }

    public void openInBrowser() {
        // The cast requires the selected node to be a PeerEndpoint; the URL itself is built by
        // OpenDeviceWebAction.
        PeerEndpoint deviceStateNode = (PeerEndpoint) selected;

        ShellView instance = AppContext.getMainWindow();
        ActionRegistry actionRegistry = instance.getActionRegistry();

        // The action registered under the open-web id must be the OpenDeviceWebAction.
        ToolItem2 action = actionRegistry.lookup(ActionIds.OPEN_WEB, null);
        ((OpenDeviceWebAction) action).openWebInterface(deviceStateNode);
    }
}
