package app.ui;

/**
 * The navigation history entry of the devices discovered on the network.
 */
public class DiscoveredDevicesNode extends NavGroup {

	public DiscoveredDevicesNode(String name) {
		super(name);
	}

	@Override
	public NavSection getSection() {
		return NavSection.DISCOVERED_DEVICES;
	}

	@Override
	public NavItem getItem() {
		return LocalDevicesNode.getInstance();
	}
}
