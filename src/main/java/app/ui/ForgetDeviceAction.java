package app.ui;

public class ForgetDeviceAction extends NavigationButton {

    @Override
    public NavigationButton createAction(final BackupDataSource context, ActionHost parent) {
        return super.buildAction(context, ActionIds.FORGET, parent);
    }

    @Override
    protected boolean isEnabled() {
        // Enabled only in admin mode, for a registered DeviceState directly under MyDevicesNode.
        BrowseNode selectedNode = getModel().getCurrentNode();
        if (selectedNode instanceof DeviceState && selectedNode.getParent() instanceof MyDevicesNode
                && ((DeviceState) selectedNode).isRegistered() && AppContext.isAdminMode()) {
            return true;
        }
        return false;
    }
    
    @Override
    protected void execute(Node context, int execUntilIndex) {
        // Reads the model's current node rather than the context argument. Other node types are
        // ignored.
        BrowseNode selectedNode = getModel().getCurrentNode();
        if (selectedNode instanceof DeviceState) {
            DeviceState deviceStateNode = (DeviceState) selectedNode;
            AppContext.getDeviceManager().getRegistry().forget(deviceStateNode);
        }
    }
}
