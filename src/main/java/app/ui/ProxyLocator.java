package app.ui;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The HTTP proxy the settings name (proxy.host, proxy.port), or none.
 */
public class ProxyLocator {
	private final AppSettings settings;

	public ProxyLocator(AppSettings settings) {
		this.settings = settings;
	}

	public Proxy getProxy() {
		String host = settings.getProperty("proxy.host");
		if (host == null || host.isEmpty()) return Proxy.NO_PROXY;
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, settings.getInt("proxy.port", 8080)));
	}
}
