package app.ui;

import java.net.InetSocketAddress;

/**
 * Where a kind of server is found.
 */
public interface ServerSpec {
	InetSocketAddress getAddress();
}
