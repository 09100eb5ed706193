package app.ui;

/**
 * Client of one server: requests go out through the transport and each reply reaches the request's
 * target.
 */
public class BaseClient {
	protected final PacketTransport transport;

	public BaseClient(Endpoint location) {
		transport = new PacketTransport(location);
	}
}
