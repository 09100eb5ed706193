package app.ui;

import java.nio.ByteBuffer;

/**
 * Reachability of a device, as the device status server reports it; one byte on the wire.
 */
public enum DeviceStatus {
	OFFLINE, ONLINE;

	public static DeviceStatus read(ByteBuffer buffer) {
		byte code = buffer.get();
		return code == ONLINE.ordinal() ? ONLINE : OFFLINE;
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte) ordinal());
	}
}
