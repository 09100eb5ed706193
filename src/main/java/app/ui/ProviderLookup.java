package app.ui;

/**
 * The services a device offers, each created by its service name; null when the device offers no
 * such service.
 */
public interface ProviderLookup {
	Object create(String name, DeviceInfo device);
}
