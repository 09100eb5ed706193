/*
 * Holds a server's host name and port, which print as host:port.
 */
package app.ui;

import java.net.InetSocketAddress;

/**
 * Host name and port of a server.
 */
public class HostAddress {
	private final String host;
	private final int port;

	public HostAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * The host name is resolved here; an unknown host gives an unresolved address, not an
	 * exception.
	 */
	public InetSocketAddress toSocketAddress() {
		return new InetSocketAddress(host, port);
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
