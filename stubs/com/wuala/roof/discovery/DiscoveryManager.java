// Stand-in for the native LAN discovery library: reports the stand-in devices named in the "roof.devices" setting, each at its own loopback address, and tells its clients as they come, change and go.
package com.wuala.roof.discovery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryManager {
	private final List<IDiscoveryClient> clients = new CopyOnWriteArrayList<IDiscoveryClient>();
	private volatile List<StandInDevice> devices = Collections.emptyList();
	private final Map<StandInDevice, String> announced = new HashMap<StandInDevice, String>();

	public void addClient(IDiscoveryClient client) {
		clients.add(client);
	}

	public Device[] listDevices() {
		List<Device> list = new ArrayList<Device>();
		for (StandInDevice device : devices)
			list.add(device.toDevice());
		return list.toArray(new Device[list.size()]);
	}

	public Host[] listHosts() {
		List<Host> list = new ArrayList<Host>();
		for (StandInDevice device : devices)
			list.add(device.toHost());
		return list.toArray(new Host[list.size()]);
	}

	/**
	 * Prepares discovery for a local machine of the given device type; nothing is on the network
	 * until startPal has looked.
	 */
	public static void initPal(DiscoveryManager manager, int localType) {
		manager.devices = Collections.emptyList();
	}

	/**
	 * Runs discovery on the calling thread until it is interrupted, reading the setting again every
	 * "roof.discovery.interval" ms (default 1000).
	 */
	public static void startPal(DiscoveryManager manager) {
		long interval = Long.getLong("roof.discovery.interval", 1000L);
		try {
			while (!Thread.currentThread().isInterrupted()) {
				manager.scan();
				Thread.sleep(interval);
			}
		} catch (InterruptedException e) {
			// discovery stops
		}
	}

	private synchronized void scan() {
		List<StandInDevice> before = devices;
		List<StandInDevice> now = StandInDevice.onNetwork();
		devices = now;
		for (StandInDevice device : before) {
			if (!now.contains(device)) {
				announced.remove(device);
				Device d = device.toDevice();
				for (IDiscoveryClient client : clients) {
					client.deviceDisappeared(d);
					client.hostDisappeared(device.toHost());
				}
			}
		}
		for (StandInDevice device : now) {
			Device d = device.toDevice();
			String name = announced.put(device, d.getName());
			for (IDiscoveryClient client : clients) {
				if (name == null) {
					client.hostAppeared(device.toHost());
					client.deviceAppeared(d);
				} else if (!name.equals(d.getName())) {
					client.deviceUpdated(d);
				}
			}
		}
	}
}
