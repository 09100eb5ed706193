package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.util.encoders.Hex;

/**
 * The record of an account's devices list: one element per registered device.
 */
public class ProtocolMessage42 extends LoadRequest {

	public ProtocolMessage42() {
	}

	/**
	 * A new devices list below the root, for the key the device server certified.
	 */
	public ProtocolMessage42(LoadRequest root, DeviceDescriptor source, CertificateId target) {
		super(root, null, (byte) 40);
		update(source, target);
	}

	/**
	 * Keeps the list's public key and the serial number of its certificate.
	 */
	public void update(DeviceDescriptor source, CertificateId target) {
		ByteBuffer key = ByteBuffer.allocate(4096);
		source.getPublicKey().toBytes(key);
		set("key", Hex.toHexString(key.array(), 0, key.position()));
		set("certificate", target.toString());
	}

	public Asn1Reader getReference() {
		return getEntryObject();
	}

	/** The device entries, as stored. */
	public List getElements() {
		String csv = get("elements");
		return csv == null || csv.isEmpty() ? new ArrayList() : new ArrayList(Arrays.asList(csv.split(",")));
	}

	public void setElements(List elements) {
		StringBuilder csv = new StringBuilder();
		for (Object e : elements) {
			csv.append(csv.length() == 0 ? "" : ",").append(e);
		}
		set("elements", csv.length() == 0 ? null : csv.toString());
	}

	/**
	 * Registers the device: an earlier entry of it is removed and this one added.
	 */
	public void removeDevice(DeviceInfo device) {
		List elements = withoutDevice(device.getDeviceId());
		elements.add(device.encode());
		setElements(elements);
	}

	/**
	 * Forgets the device with that id.
	 */
	public void link(Uuid device) {
		setElements(withoutDevice(device));
	}

	private List withoutDevice(Uuid device) {
		List elements = getElements();
		for (Iterator it = elements.iterator(); it.hasNext();) {
			if (DeviceInfo.decode((String) it.next()).getDeviceId().equals(device))
				it.remove();
		}
		return elements;
	}

	@Override
	public short getType() {
		return 42;
	}
}
