package app.ui;

import com.wuala.roof.capabilities.CapabilitiesJNI;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry that other registries join with register; an error type is looked up in each of them.
 */
public class ProviderRegistry implements ProviderLookup {
	private final List<ProviderRegistry> registries = new CopyOnWriteArrayList<ProviderRegistry>();
	private InetAddress address;

	public ProviderRegistry() {
	}

	/**
	 * The device services offered at a loopback address: this computer's own files, or those of
	 * the device that answers there.
	 */
	public ProviderRegistry(InetAddress address) {
		this.address = address;
	}

	public Object create(String name, DeviceInfo device) {
		if (device.getDeviceType() == DeviceType.PC)
			return "FileIO".equals(name) ? new FileSystemDriver(null) : null;
		return new CapabilitiesJNI(address).create(name, device);
	}

	public void register(ProviderRegistry registry) {
		registries.add(registry);
	}

	/**
	 * A new error for the type, or null when no registered registry knows it.
	 */
	protected ErrorEvent lookupEntry(short type) {
		for (ProviderRegistry registry : registries) {
			ErrorEvent entry = registry.lookupEntry(type);
			if (entry != null)
				return entry;
		}
		return null;
	}
}
