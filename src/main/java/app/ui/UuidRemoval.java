package app.ui;

import java.nio.ByteBuffer;

/**
 * Packet type 14: asks the device server for the status of the listed devices. The ids are written
 * as a presence byte, a count and the ids; DeviceInfoMessage is the reply.
 */
public class UuidRemoval extends ExtendedPacket {
	private Uuid[] uuids;

	public UuidRemoval(Uuid[] uuids) {
		this.uuids = uuids;
	}

	public UuidRemoval(ByteBuffer buffer) {
		super(buffer);
		if (buffer.get() != 0) {
			uuids = new Uuid[BinaryReader.readCount(buffer)];
			for (int i = 0; i < uuids.length; i++)
				uuids[i] = Uuid.read(buffer);
		}
	}

	@Override
	public byte getType() {
		return 14;
	}

	@Override
	public boolean isEncrypted() {
		return false;
	}

	@Override
	public boolean isReplyRequested() {
		return true;
	}

	public Uuid[] getUuids() {
		return uuids;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		if (uuids == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			BinaryReader.writeCount(uuids.length, buffer);
			for (Uuid id : uuids)
				id.toBytes(buffer);
		}
	}
}
