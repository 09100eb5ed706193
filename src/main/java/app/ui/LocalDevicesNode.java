/*
 * A singleton browse node that lists the NAS devices reported by the device service. The
 * constructor subscribes to that service and calls loadChildren, which adopts each device as a
 * child, queues the registration prompt and notifies listeners; later, refresh (also reached
 * through devicesChanged) re-fetches the list and refreshes each device. The devices list is the
 * shared state: children, sizes and sections are all read from it, and DeviceRegistrationListener
 * walks it too. Most other node queries return fixed values: no parent, zero permissions, no
 * content, and not shared, locked or hidden.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Displays all discovered local devices
 * 
 */
public class LocalDevicesNode extends BrowseFacade implements WizardLifecycle, ContainerNode {

    /**
     * Package-private so DeviceRegistrationListener can walk it; it is replaced as a whole on each
     * load or refresh, not edited.
     */
    List devices;

    private final NodeEventDispatcher listeners = new NodeEventDispatcher();

    private static LocalDevicesNode instance;

    private LocalDevicesNode() {
        super(new NullNode(), BrowseLocation.LOCAL_DEVICES_HOME, NavSection.DISCOVERED_DEVICES);
        AppContext.getDeviceService().addListener(this);
        loadChildren();
    }

    @Override
    public NavGroup getGroup() {
        return new DiscoveredDevicesNode(NavSection.DISCOVERED_DEVICES.getName());
    }

    @Override
    public NavSection getSection() {
        return NavSection.DISCOVERED_DEVICES;
    }

    @Override
    public BrowseLocation getLocationType() {
        return BrowseLocation.LOCAL_DEVICES_HOME;
    }

    @Override
    public String getUrl() {
        try {
            return LocalFile.buildUrl(this.getLocationType(), null, (byte) 0);
        } catch (InterruptedException e) {
            // An interrupt restores the thread's interrupted flag and yields a null URL instead of
            // throwing.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public int countChildren() {
        return devices.size();
    }

    public Permissions getRole() {
        return Permissions.READER;
    }

    @Override
    public NodeSection[] getSections(boolean useSortFilter) {
        // Devices are exposed as one untitled section in list order; each device must be a
        // BrowseNode or the cast fails.
        BrowseNode[] children = new BrowseNode[devices.size()];
        for (int i = 0; i < children.length; i++) {
            children[i] = (BrowseNode) devices.get(i);
        }
        return new NodeSection[] { new NodeListSection("", children, false) };
    }

    @Override
    public NodeAttributes getViewType() {
        return NodeAttributes.LOCAL_DEVICES_HOME;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void refresh() {
        // Unlike loadChildren, this also refreshes each device, and it neither re-queues the
        // registration prompt nor notifies the owner.
        devices = AppContext.getDeviceService().all();
        for (Iterator i = devices.iterator(); i.hasNext();) {
            NasDevice dev = (NasDevice) i.next();
            dev.setParent(this);
            dev.refresh();
        }
        notifyChange(ChangeType.GENERAL, null);
    }

    public void devicesChanged() {
        refresh();
    }

    @Override
    public NavItem getParent2() throws ApiException {
        // Both moving up and resolving any child name lead to the page for the discovered-devices
        // section.
        return NavigationController.createPageForType(getSection());
    }

    @Override
    public NavItem resolveChild(String name, byte showHidden) throws ApiException {
        return NavigationController.createPageForType(getSection());
    }

    public ContainerNode getParent() {
        return null;
    }

    public NodeName getPath() {
        try {
            return new NodeName(getName());
        } catch (ConnectionException e) {
            // A ConnectionException from getName is rethrown wrapped in IllegalPerspective, so
            // callers handle no checked exception.
            throw new IllegalPerspective(e);
        }
    }

    public long getLastModifiedTime() {
        return 0;
    }

    public long getLastModifiedOr(long deflt) {
        return getLastModifiedTime();
    }

    public FilePath openContent() {
        return null;
    }

    public FilePath resolveContent() {
        return null;
    }

    public String describe() {
        return getName();
    }

    public byte getPermissions() {
        return 0;
    }

    public boolean isShared() {
        return false;
    }

    public String getDisplayName(boolean checkPermissions) {
        return getName();
    }

    public String getPathLabel(boolean local) {
        return local ? getPath().toLocalString() : getPath().toDisplayString();
    }

    public Object getKey() {
        return getSection();
    }

    public Thumbnail getThumbnail() {
        return null;
    }

    public BrowseNode[] listChildren(boolean useSortFilter, byte... showHidden) {
        // Builds a new array from the device list; the sort and hidden flags play no part.
        return (BrowseNode[]) devices.toArray(new BrowseNode[devices.size()]);
    }

    public BrowseLocation getLocation() {
        return BrowseLocation.LOCAL_DEVICES_HOME;
    }

    public boolean hasChildren() {
        if (devices.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean isFolder() {
        return false;
    }

    public ContainerNode asContainer() {
        return this;
    }

    public void addListener(NodeListener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(NodeListener listener) {
        listeners.removeListener(listener);
    }

    public void addUpdateListener(NodeListener listener) {
        listeners.addUpdateListener(listener);
    }

    public boolean isLocked() {
        return false;
    }

    public void removeUpdateListener(NodeListener listener) {
        listeners.removeUpdateListener(listener);
    }

    public void notifyChange(ChangeType type, Object newValue) {
        listeners.dispatchChange(this, type, newValue);
    }

    public long getSize() {
        // The size is the device count, not a byte total.
        return countChildren();
    }

    public long getSizeOr(long deflt) {
        return getSize();
    }

    public void loadChildren() {
        // Each device gets this node as its parent before the list is stored in devices, so the
        // listeners notified below see adopted children.
        List children = AppContext.getDeviceService().all();
        for (Iterator j = children.iterator(); j.hasNext();) {
            NasDevice dev = (NasDevice) j.next();
            dev.setParent(this);
        }
        devices = children;
        registerScanListener();
        notifyChange(ChangeType.GENERAL, null);
        notifyOwner(true);
    }

    private void registerScanListener() {
        // DeviceRegistrationListener runs in the view, marks each unregistered, non-ignored device
        // as ignored and opens its register wizard, so a later run skips that device.
        AppContext.getUi().runInView(new DeviceRegistrationListener(this));
    }

    void showRegisterDialog(NasDevice dev, final Shell shell) {
        RoofRegisterWizard wizard = new RoofRegisterWizard(dev, false);
        AppContext.getUi().showRoofRegisterWizard(shell, wizard);
    }

    public boolean containsEntry(FileExtensionSource node) {
        return false;
    }
    
    public boolean isHidden() {
        return false;
    }
    
    public boolean isDeleted() {
        return false;
    }

    /**
     * Created on the first call and reused after that, so the device service listener is added
     * once per instance.
     */
    public static LocalDevicesNode getInstance() {
        if (instance == null) {
            instance = new LocalDevicesNode();
        }
        return instance;
    }

    public FileExtensionSource getRef() {
        return getPath();
    }

}
