package app.ui;

/**
 * Prepares a certificate request: a fresh key pair whose public key is sent to be certified, and
 * the context that keeps the pair.
 */
public class RequestBuilder {
	private final DeviceDescriptor context = DeviceDescriptor.generate();

	public PublicKey getRequest() {
		return context.getPublicKey();
	}

	public DeviceDescriptor getContext() {
		return context;
	}
}
