/*
 * Toolbar action that logs the selected device out through the device service. It is enabled under
 * the conditions in isEnabled and acts on the context's current node, not on the node passed to
 * execute.
 */
package app.ui;

public class ForgetDeviceAction extends ToolItem2 {

    @Override
    public ToolItem2 createAction(final ActionContext context, ActionHost parent) {
        return super.buildAction(context, ActionIds.FORGET, parent);
    }

    @Override
    protected boolean isEnabled() {
        // Enabled only in admin mode, for a registered NasDevice directly under MyDevicesNode.
        BrowseNode selectedNode = getContext().getCurrentNode();
        if (selectedNode instanceof NasDevice && selectedNode.getParent() instanceof MyDevicesNode
                && ((NasDevice) selectedNode).isRegistered() && AppContext.isAdminMode()) {
            return true;
        }
        return false;
    }
    
    @Override
    protected void execute(Node context, int execUntilIndex) {
        // Only the NasDevice type is checked here; a node of any other type makes this a no-op.
        BrowseNode selectedNode = getContext().getCurrentNode();
        if (selectedNode instanceof NasDevice) {
            NasDevice deviceStateNode = (NasDevice) selectedNode;
            AppContext.getDeviceService().logout(deviceStateNode);
        }
    }
}
