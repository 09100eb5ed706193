/*
 * Toolbar action that opens a device's web interface over plain HTTP in the main window. Its
 * enablement and DeviceStatusWidget.isOpenable both use canOpen, and that widget also calls
 * openWebInterface directly.
 */
package app.ui;

import java.net.Inet6Address;
import java.net.InetAddress;

public class OpenDeviceWebAction extends ToolItem2 {

    @Override
    public ToolItem2 createAction(final ActionContext context, ActionHost parent) {
        return super.buildAction(context, ActionIds.OPEN_WEB, parent);
    }

    @Override
    protected boolean isEnabled() {
        return canOpen(getContext().getCurrentNode());
    }

    @Override
    protected void execute(Node context, int execUntilIndex) {
        BrowseNode selectedNode = getContext().getCurrentNode();
        if (selectedNode instanceof PeerEndpoint) {
            PeerEndpoint deviceStateNode = (PeerEndpoint) selectedNode;
            openWebInterface(deviceStateNode);
        }
    }

    public void openWebInterface(PeerEndpoint deviceState) {

        InetAddress address = deviceState.getAddress();
        String host = address.getHostAddress();
        // IPv6 hosts lose any zone suffix after '%' and are bracketed, so a host of the form A%B
        // becomes [A] in the URL.
        if (address instanceof Inet6Address) {
            int scope = host.indexOf('%');
            host = "[" + (scope >= 0 ? host.substring(0, scope) : host) + "]";
        }
        final String urlName = "http://" + host;

        AppContext.getMainWindow().openUrl(getShell(), urlName);
    }

    /**
     * True only in admin mode, for a registered, non-ignored NasDevice directly under
     * MyDevicesNode whose type is NAS or UNKNOWN.
     */
    public static boolean canOpen(BrowseNode selectedNode) {
        try {
            if (AppContext.isAdminMode()) {
                // The instanceof checks come first, so the casts that follow run only for a
                // NasDevice.
                return selectedNode instanceof NasDevice && selectedNode.getParent() instanceof MyDevicesNode
                        && !(((NasDevice) selectedNode).isIgnored()) && ((NasDevice) selectedNode).isRegistered()
                        && ((((NasDevice) selectedNode).getSettings() == DeviceType.NAS)
                        || (((NasDevice) selectedNode).getSettings() == DeviceType.UNKNOWN));
            }
            return false;

        } catch (AccessException e) {
            // An AccessException from any of these checks disables opening.
            return false;
        }
    }
}
