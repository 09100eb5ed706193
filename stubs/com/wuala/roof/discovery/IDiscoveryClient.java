// Stand-in for the native LAN discovery library: what a client is told when devices and hosts come and go.
package com.wuala.roof.discovery;

public interface IDiscoveryClient {
	void deviceAppeared(Device device);

	void deviceDisappeared(Device device);

	void deviceUpdated(Device device);

	void hostAppeared(Host host);

	void hostDisappeared(Host host);

	void hostUpdated(Host host);
}
