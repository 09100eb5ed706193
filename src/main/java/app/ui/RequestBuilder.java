package app.ui;

/**
 * Prepares a certificate request: a fresh key pair whose public key is sent to be certified, and
 * the context that keeps the pair.
 */
public class RequestBuilder {
	private DeviceDescriptor context;

	public PublicKey getRequest() {
		return getContext().getPublicKey();
	}

	/**
	 * The key pair is made on first use.
	 */
	public synchronized DeviceDescriptor getContext() {
		if (context == null)
			context = DeviceDescriptor.generate();
		return context;
	}

	/** The address of the service the request goes to, from the setting "storage.address". */
	public String getAddress() {
		return AppContext2.properties.getProperty("storage.address", "local");
	}
}
