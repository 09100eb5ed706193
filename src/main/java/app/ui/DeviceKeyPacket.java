/*
 * Packet carrying an optional public key and an optional device id after the superclass's fields.
 * The constructor reads the layout that toBytes writes. Each field is a presence byte (0 meaning
 * absent) followed, when present, by the field's own encoding, key first and then id. Both methods
 * must keep this order and flag scheme in step, or packets will not round-trip.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DeviceKeyPacket extends ExtendedPacket implements PacketContent {

	private PublicKey asymmetricPublicKey;

	/**  device id bound to this key */
	private Uuid deviceId;

	private ContextHolder context;

	@Override
	public byte getType() {
		return 0x10;
	}

	@Override
	public Channel getCategory() {
		return Channel.DEVICE_KEY;
	}

	@Override
	public final boolean isSigned() {
		return false;
	}

	@Override
	public void initContext(final Response response) {
		context = new ContextHolder(response);

	}

	public DeviceKeyPacket(final ByteBuffer responseData) {
		super(responseData);
		assert responseData != null;

		// Any nonzero flag counts as present when reading, while toBytes always writes 1.
		if (responseData.get() == 0)
			asymmetricPublicKey = null;
		else
			asymmetricPublicKey = PublicKey.read(responseData);

		if (responseData.get() == 0)
			deviceId = null;
		else
			deviceId = Uuid.read(responseData);

	}

	@Override
	public void toBytes(final ByteBuffer bb) {
		super.toBytes(bb);
		assert bb != null;

		if (asymmetricPublicKey == null) {
			bb.put((byte) 0);
		} else {
			bb.put((byte) 1);
			asymmetricPublicKey.toBytes(bb);
		}

		if (deviceId == null) {
			bb.put((byte) 0);
		} else {
			bb.put((byte) 1);
			deviceId.toBytes(bb);
		}

	}

	@Override
	public String toString() {
		String tmp = super.toString();

		tmp += "\t\tasymmetricpublickey1: " + asymmetricPublicKey + "\n";
		tmp += "\t\tdeviceid2: " + deviceId + "\n";

		return tmp;
	}
}
