// Stand-in for the native capabilities client: the services of the stand-in device that answers at an address.
package com.wuala.roof.capabilities;

import app.ui.DeviceInfo;
import app.ui.ProviderLookup;

import com.wuala.roof.discovery.StandInDevice;

import java.net.InetAddress;

public class CapabilitiesJNI implements ProviderLookup {
	private final InetAddress address;

	public CapabilitiesJNI(InetAddress address) {
		this.address = address;
	}

	/**
	 * Null when no device answers at the address or it does not offer the service.
	 */
	public Object create(String name, DeviceInfo device) {
		StandInDevice peer = StandInDevice.at(address);
		return peer == null ? null : peer.service(name);
	}
}
