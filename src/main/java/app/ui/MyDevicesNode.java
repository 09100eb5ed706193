/*
 * Keeps one shared navigation node for the devices registered to the account. The first
 * getInstance call builds it, loads the device list from the device service and registers it as a
 * listener there. Each devicesChanged call reloads the list and sends a GENERAL change to this
 * node's listeners. Children, counts, emptiness and size come from the loaded list. The file-like
 * properties return fixed values: no parent, no content, reader role and zero times.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

/**
 * The devices registered to the account: the "My Devices" section of the navigation.
 */
public class MyDevicesNode extends BrowseFacade implements WizardLifecycle, ContainerNode {

	/**
	 * Set once by getInstance; the method is synchronized, so callers on any thread get the same
	 * node.
	 */
	private static MyDevicesNode instance;

	private final NodeEventDispatcher listeners = new NodeEventDispatcher();

	/** The registered devices, re-parented to this node. */
	private List devices;

	/**
	 * Loads the devices before registering with the device service, so devices is already set when
	 * the first devicesChanged call arrives.
	 */
	private MyDevicesNode() {
		super(new NullNode(), BrowseLocation.MY_DEVICES_HOME, NavSection.REGISTERED_DEVICES);
		loadChildren();
		AppContext.getDeviceService().addListener(this);
	}

	public static synchronized MyDevicesNode getInstance() {
		if (instance == null) {
			instance = new MyDevicesNode();
		}
		return instance;
	}

	private void loadChildren() {
		List children = AppContext.getDeviceService().getRegisteredDevices();
		// Makes this node the parent of each device in the returned list before the field points
		// at the list.
		for (Iterator i = children.iterator(); i.hasNext();) {
			((NasDevice) i.next()).setParent(this);
		}
		// Replaced as a whole on each load, not merged with the earlier list.
		devices = children;
	}

	public void devicesChanged() {
		refresh();
	}

	@Override
	public void refresh() {
		// Reloads before notifying, so listeners that read the children on the GENERAL change see
		// the new list.
		loadChildren();
		notifyChange(ChangeType.GENERAL, null);
	}

	@Override
	public NavGroup getGroup() {
		return new BrowseFacadeDescriptor(getName(), this, BrowseLocation.MY_DEVICES_HOME, NavSection.REGISTERED_DEVICES);
	}

	@Override
	public NavItem getParent2() {
		return NavigationController.createPageForType(NavSection.REGISTERED_DEVICES);
	}

	@Override
	public String getUrl() {
		try {
			// If buildUrl is interrupted, the interrupt flag is set again and null is returned.
			return LocalFile.buildUrl(getLocationType(), null, (byte) 0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	@Override
	public NodeSection[] getSections(boolean filterHidden) {
		// A single unnamed section that holds every device.
		return new NodeSection[] { new NodeSection("", listChildren(filterHidden)) };
	}

	@Override
	public NodeAttributes getViewType() {
		return NodeAttributes.LOCAL_DEVICES_HOME;
	}

	/**
	 * Returns every loaded device, whatever filterHidden and nodeTypes hold. With three devices,
	 * the array has length three.
	 */
	public BrowseNode[] listChildren(boolean filterHidden, byte... nodeTypes) {
		List list = devices;
		return (BrowseNode[]) list.toArray(new BrowseNode[list.size()]);
	}

	public int countChildren() {
		return devices.size();
	}

	public boolean hasChildren() {
		return !devices.isEmpty();
	}

	/**
	 * No path is found under this node, so this always answers false.
	 */
	public boolean containsEntry(FileExtensionSource path) {
		return false;
	}

	public ContainerNode getParent() {
		return null;
	}

	public NodeName getPath() {
		return new NodeName(NavSection.REGISTERED_DEVICES.getName());
	}

	public FileExtensionSource getRef() {
		return getPath();
	}

	public String describe() {
		return getPath().getName();
	}

	public String getDisplayName(boolean hidden) {
		return getPath().getName();
	}

	/**
	 * True gives the local form of the section name; false gives the display form.
	 */
	public String getPathLabel(boolean local) {
		return local ? getPath().toLocalString() : getPath().toDisplayString();
	}

	public Object getKey() {
		return NavSection.REGISTERED_DEVICES;
	}

	public long getLastModifiedTime() {
		return 0;
	}

	/**
	 * Returns 0 whatever fallback is passed.
	 */
	public long getLastModifiedOr(long fallback) {
		return 0;
	}

	/** The number of devices. */
	public long getSize() {
		return countChildren();
	}

	/**
	 * Returns the device count, so the fallback is never used.
	 */
	public long getSizeOr(long fallback) {
		return getSize();
	}

	public Permissions getRole() {
		return Permissions.READER;
	}

	public byte getPermissions() {
		return 0;
	}

	public boolean isShared() {
		return false;
	}

	public boolean isFolder() {
		return false;
	}

	public boolean isHidden() {
		return false;
	}

	public boolean isDeleted() {
		return false;
	}

	public boolean isLocked() {
		return false;
	}

	public FilePath openContent() {
		return null;
	}

	public FilePath resolveContent() {
		return null;
	}

	public Thumbnail getThumbnail() {
		return null;
	}

	public BrowseLocation getLocation() {
		return BrowseLocation.MY_DEVICES_HOME;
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

	public void removeUpdateListener(NodeListener listener) {
		listeners.removeUpdateListener(listener);
	}

	public void notifyChange(ChangeType type, Object data) {
		listeners.dispatchChange(this, type, data);
	}
}
