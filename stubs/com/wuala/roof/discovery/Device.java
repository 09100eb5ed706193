// Stand-in for the native LAN discovery library: a device as discovery announces it.
package com.wuala.roof.discovery;

import app.ui.DeviceType;
import app.ui.Uuid;

public class Device {
	private final Uuid deviceId;
	private final String name;
	private final DeviceType type;
	private final String url;

	Device(Uuid deviceId, String name, DeviceType type, String url) {
		this.deviceId = deviceId;
		this.name = name;
		this.type = type;
		this.url = url;
	}

	public Uuid getDeviceId() {
		return deviceId;
	}

	public String getName() {
		return name;
	}

	public DeviceType getType() {
		return type;
	}

	/**
	 * The device's address on its host: a path, '@' and the host's id in hex.
	 */
	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return name + " " + url;
	}
}
