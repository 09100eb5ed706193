// Stand-in for a NAS device on the LAN: serves FileIO from a local folder, keeps what its setup service is told, answers the infos service and serves a plain web page.
package com.wuala.roof.discovery;

import app.ui.ConnectionFailure;
import app.ui.DeviceType;
import app.ui.FileSystemDriver;
import app.ui.InfosInterface;
import app.ui.ProductSetupApi;
import app.ui.Uuid;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The setting "roof.devices" names the devices on the network as name=folder pairs, separated by
 * commas; "roof.devices.closed" names those that offer no setup service. A device keeps its id,
 * address (127.0.0.2 on, in the order first named) and state for the life of the process. Its web
 * page is served at http://ADDRESS (port 80) while it is on the network.
 */
public class StandInDevice implements ProductSetupApi, InfosInterface {
	private static final Logger log = LoggerFactory.getLogger(StandInDevice.class);
	private static final Map<String, StandInDevice> known = new LinkedHashMap<String, StandInDevice>();

	private final String name;
	private final Uuid id;
	private final byte[] huid;
	private final InetAddress address;
	private volatile File folder;
	private volatile boolean setupOffered;
	private volatile boolean present;

	private String label;
	private String admin;
	private final Map<String, String> users = new LinkedHashMap<String, String>();
	private boolean welcomeDone;

	private StandInDevice(String name, int index) throws UnknownHostException {
		this.name = name;
		this.label = name;
		byte[] digest = digest(name);
		id = Uuid.fromBytes(digest);
		huid = Arrays.copyOf(digest, 8);
		address = InetAddress.getByAddress(new byte[] { 127, 0, 0, (byte) (2 + index) });
		try {
			HttpServer web = HttpServer.create(new InetSocketAddress(address, 80), 0);
			web.createContext("/", this::page);
			web.start();
		} catch (IOException e) {
			log.warn("the web page of device {} cannot be served at {}:80: {}", name, address.getHostAddress(), e.getMessage());
		}
	}

	private void page(HttpExchange ex) throws IOException {
		if (!present) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String title = getLabel().replace("&", "&amp;").replace("<", "&lt;");
		byte[] body = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>")
				.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] digest(String name) {
		try {
			return MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The devices the setting puts on the network now, in its order.
	 */
	static synchronized List<StandInDevice> onNetwork() {
		List<String> closed = Arrays.asList(System.getProperty("roof.devices.closed", "").split("\\s*,\\s*"));
		List<StandInDevice> now = new ArrayList<StandInDevice>();
		for (String entry : System.getProperty("roof.devices", "").split(",")) {
			int eq = entry.indexOf('=');
			String n = (eq < 0 ? entry : entry.substring(0, eq)).trim();
			if (n.length() == 0)
				continue;
			StandInDevice device = known.get(n);
			if (device == null) {
				try {
					device = new StandInDevice(n, known.size());
				} catch (UnknownHostException e) {
					throw new IllegalStateException(e);
				}
				known.put(n, device);
			}
			device.folder = eq < 0 ? null : new File(entry.substring(eq + 1).trim());
			device.setupOffered = !closed.contains(n);
			now.add(device);
		}
		for (StandInDevice device : known.values())
			device.present = now.contains(device);
		return now;
	}

	public static synchronized StandInDevice at(InetAddress address) {
		for (StandInDevice device : known.values()) {
			if (device.address.equals(address))
				return device;
		}
		return null;
	}

	/**
	 * Whether the device with that id is on the network now.
	 */
	public static synchronized boolean isOnline(Uuid id) {
		for (StandInDevice device : known.values()) {
			if (device.present && device.id.equals(id))
				return true;
		}
		return false;
	}

	synchronized Device toDevice() {
		return new Device(id, label, DeviceType.NAS, "/" + name + "@" + toHost().getHuidAsHexString(false));
	}

	Host toHost() {
		return new Host(huid, new InetAddress[] { address });
	}

	/**
	 * The service of that name, or null when this device does not offer it or is not on the
	 * network.
	 */
	public Object service(String serviceName) {
		if (!present)
			return null;
		if ("FileIO".equals(serviceName))
			return folder == null ? null : new FileSystemDriver(folder);
		if (serviceName.endsWith(".nas_config.WelcomeXp.v2"))
			return setupOffered ? this : null;
		if (serviceName.endsWith(".infos.v1"))
			return this;
		return null;
	}

	private void checkPresent() {
		if (!present)
			throw new ConnectionFailure("device " + name + " is not on the network");
	}

	public synchronized boolean set_product_name(String name) {
		checkPresent();
		label = name;
		return true;
	}

	public synchronized boolean get_welcome_done() {
		checkPresent();
		return welcomeDone;
	}

	public synchronized void set_welcome_done() {
		checkPresent();
		welcomeDone = true;
	}

	/**
	 * -1 once the welcome setup is done, else the number of users set up so far.
	 */
	public synchronized int welcome_status() {
		checkPresent();
		return welcomeDone ? -1 : users.size();
	}

	public synchronized void set_user(String name, String new_password) {
		checkPresent();
		admin = name;
		users.put(name, new_password);
	}

	public synchronized int add_user(String name, String new_password) {
		checkPresent();
		users.put(name, new_password);
		return users.size();
	}

	public synchronized String getLabel() {
		return label;
	}

	public synchronized String getAdmin() {
		return admin;
	}

	public synchronized Map<String, String> getUsers() {
		return new LinkedHashMap<String, String>(users);
	}

	/**
	 * A small PNG in a colour of the device's own.
	 */
	public byte[] product_image() {
		checkPresent();
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(huid[0] & 0xff, huid[1] & 0xff, huid[2] & 0xff).getRGB();
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++)
				image.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new ConnectionFailure("could not read the product image of " + name);
		}
		return out.toByteArray();
	}
}
