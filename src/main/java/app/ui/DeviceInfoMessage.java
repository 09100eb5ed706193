/*
 * Carries a two-level array of device id groups and an array of device statuses as a packet of
 * type 15. applyTo passes both arrays to a TableDataListener. The decoding constructor and toBytes
 * mirror each other: each array is written as a presence byte, 1 followed by a count and the
 * elements, or 0 for null. The base Packet reads and writes its own part first, so the field order
 * must stay the same in both directions.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DeviceInfoMessage extends Packet {
	
	private Uuid deviceIds[][];

	private DeviceStatus[] deviceStatuses;
	
	public DeviceInfoMessage(Uuid deviceIds[][], DeviceStatus[] deviceStatuses) {
		this.deviceIds = deviceIds;
		this.deviceStatuses = deviceStatuses;
	}
	
	@Override
	public byte getType() {
		return 15;
	}

	@Override
	public void applyTo(Object listener) {
		((TableDataListener)listener).tableDataReceived(deviceIds, deviceStatuses);
	}

	/**
	 * Reads the base packet part through super, then the two optional arrays in the order toBytes
	 * wrote them. Any nonzero presence byte counts as present.
	 */
	public DeviceInfoMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		
		if (buffer.get() != 0) {
			// For example, flag 1, group count 2 and then group counts 1 and 3 produce two inner
			// arrays of lengths 1 and 3. The counts are decoded by BinaryReader.
			int groupCount = BinaryReader.readCount(buffer);
			deviceIds = new Uuid[groupCount][];
			for (int i = 0; i < groupCount; ++i) {
				int idCount = BinaryReader.readCount(buffer);
				Uuid[] group = new Uuid[idCount];
				for (int j = 0; j < idCount; ++j) {
					group[j] = Uuid.read(buffer);
				}
				// A group with count zero becomes an empty array, never null, so decoded groups
				// are always non-null.
				this.deviceIds[i] = group;
			}
		} else {
			this.deviceIds = null;
		}

		if (buffer.get() != 0) {
			int statusCount = BinaryReader.readCount(buffer);
			this.deviceStatuses = new DeviceStatus[statusCount];
			for (int i = 0; i < statusCount; ++i) {
				DeviceStatus status = DeviceStatus.read(buffer);
				this.deviceStatuses[i] = status;
			}
		} else {
			this.deviceStatuses = null;
		}
		
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		// The base part goes first so that the decoding constructor reads the fields back in the
		// same order.
		super.toBytes(buffer);
		assert buffer != null;
		
		if (this.deviceIds != null) {
			buffer.put((byte)1);
			BinaryReader.writeCount(deviceIds.length, buffer);
			Uuid[][] groups;
			int groupCount = (groups = deviceIds).length;
			for (int i = 0; i < groupCount; ++i) {
				Uuid[] group = groups[i];
				// Each inner group must be non-null here, because its length is read without a
				// check.
				BinaryReader.writeCount(group.length, buffer);
				Uuid[] ids;
				int idCount = (ids = group).length;
				for (int j = 0; j < idCount; ++j) {
					Uuid id = ids[j];
					id.toBytes(buffer);
				}
			}
		} else {
			buffer.put((byte)0);
		}
		
		// Statuses use the same presence byte and count layout, but as a flat array.
		if (this.deviceStatuses != null) {
			buffer.put((byte)1);
			BinaryReader.writeCount(deviceStatuses.length, buffer);
			DeviceStatus[] statuses;
			int statusCount = (statuses = deviceStatuses).length;
			for (int i = 0; i < statusCount; ++i) {
				DeviceStatus status = statuses[i];
				status.toBytes(buffer);
			}
		} else {
			buffer.put((byte)0);
		}
	}
	
	@Override
	public String toString() {
		// Adds indented lines after the base text. Null arrays and null inner groups are skipped
		// rather than printed.
		String result = super.toString();
		
		if (this.deviceIds != null) {
			result += "\t\tDeviceId[][" + this.deviceIds.length + "]:\n";
			Uuid[][] groups;
			int groupCount = (groups = deviceIds).length;
			for (int i = 0; i < groupCount; ++i) {
				Uuid[] group = groups[i];
				if (group != null) {
					result += "\t\t\tDeviceId[" + group.length + "]:\n";
					Uuid[] ids;
					int idCount = (ids = group).length;
					for (int j = 0; j < idCount; ++j) {
						Uuid id = ids[j];
						result += "\t\t\t\tvar7: " + id + "\n";
					}
				}
			}
		}

		if (this.deviceStatuses != null) {
			result += "\t\tEDeviceStatus[" + this.deviceStatuses.length + "]:\n";
			DeviceStatus[] statuses;
			int count = (statuses = deviceStatuses).length;
			for (int i = 0; i < count; ++i) {
				DeviceStatus status = statuses[i];
				result += "\t\t\tvar8: " + status + "\n";
			}
		}

		return result;
	}
}
