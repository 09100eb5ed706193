package app.ui;

import java.net.InetSocketAddress;

/**
 * A server known by name, found where its spec says.
 */
public class NamedServer implements Endpoint {
	private final ServerSpec spec;
	private final String name;

	public NamedServer(ServerSpec spec, String name) {
		this.spec = spec;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public InetSocketAddress getAddress() {
		return spec.getAddress();
	}

	@Override
	public String toString() {
		return name + "@" + getAddress();
	}
}
