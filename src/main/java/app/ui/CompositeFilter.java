package app.ui;

import java.net.InetSocketAddress;

/**
 * A server spec that names one fixed host.
 */
public class CompositeFilter implements ServerSpec {
	private final HostAddress host;

	public CompositeFilter(HostAddress host) {
		this.host = host;
	}

	public InetSocketAddress getAddress() {
		return host.toSocketAddress();
	}
}
