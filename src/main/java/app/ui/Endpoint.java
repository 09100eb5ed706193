package app.ui;

import java.net.InetSocketAddress;

/**
 * The server a client talks to.
 */
public interface Endpoint {
	String getName();

	InetSocketAddress getAddress();
}
