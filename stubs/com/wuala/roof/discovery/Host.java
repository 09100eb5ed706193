// Stand-in for the native LAN discovery library: a machine on the LAN with its id and addresses.
package com.wuala.roof.discovery;

import java.net.InetAddress;

public class Host {
	private final byte[] huid;
	private final InetAddress[] hostIPs;

	Host(byte[] huid, InetAddress[] hostIPs) {
		this.huid = huid;
		this.hostIPs = hostIPs;
	}

	public InetAddress[] getHostIPs() {
		return hostIPs;
	}

	public String getHuidAsHexString(boolean upperCase) {
		StringBuilder s = new StringBuilder();
		for (byte b : huid)
			s.append(String.format(upperCase ? "%02X" : "%02x", b));
		return s.toString();
	}
}
