/*
 * Holds one device entry and converts it to and from a tagged binary form, and from that to hex
 * text for the devices list. readFields and writeFields first run Record's versions, then handle
 * this class's fields, each framed by a size and an int tag; encode and decode wrap them with the
 * hex conversion.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.bouncycastle.util.encoders.Hex;

/**
 * A device as the account's devices list keeps it (record type 330): id, kind, display name and the
 * credentials it was registered with.
 */
public class DeviceInfo extends Record {
	private Uuid deviceId;
	/**
	 * Defaults to UNKNOWN, which is also what an entry with no type field or an unknown type code
	 * reads as.
	 */
	private DeviceType deviceType = DeviceType.UNKNOWN;
	private String displayName;
	private boolean hasCredentials;
	private String username;
	private String password;

	public DeviceInfo() {
	}

	public DeviceInfo(Uuid deviceId) {
		this.deviceId = deviceId;
	}

	public Uuid getDeviceId() {
		return deviceId;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setType(DeviceType type) {
		this.deviceType = type;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setHasCredentials(boolean hasCredentials) {
		this.hasCredentials = hasCredentials;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public short getType() {
		return 330;
	}

	@Override
	public int readFields(ByteBuffer in) {
		int h = super.readFields(in);
		byte _version = in.get();
		// The leading byte gives how many fields follow; each is a size, an int tag and the value,
		// in any order, so fields that are absent keep their defaults.
		for (int _f = 0; _f < _version; _f++) {
			int _size = BinaryReader.readSize(in);
			int _hash = in.getInt();
			int _pos = in.position();
			switch (_hash) {
				case 0x421cea11: deviceId = Uuid.read(in);
				break;
				case 0x2e9006b0: deviceType = DeviceType.fromCode(in.getInt());
				break;
				case 0x662bd66d: displayName = BinaryReader.readString(in);
				break;
				case 0xb2f7402: hasCredentials = BinaryReader.readBoolean(in);
				break;
				case 0xf02988d6: username = BinaryReader.readString(in);
				break;
				case 0x4889ba9b: password = BinaryReader.readString(in);
				break;
				// Tags not known here go to skipField with the field's size.
				default: this.skipField(in, _size, _hash, h);
			}
			this.finishField(in, _pos, _size, _hash);
		}
		return h + 1;
	}

	@Override
	public int writeFields(ByteBuffer out) {
		int h = super.writeFields(out);
		byte _fields = 0;
		int _pos = beginFields(out);
		if (deviceId != null) {
			_fields++;
			int _size = beginField(out, 0x421cea11);
			deviceId.toBytes(out);
			endField(out, _size);
		}
		// The type and the credentials flag are always written, and the other four fields only
		// when they are non-null, so an entry carries between two and six fields.
		_fields++;
		int _size = beginField(out, 0x2e9006b0);
		out.putInt(deviceType.getCode());
		endField(out, _size);
		if (displayName != null) {
			_fields++;
			_size = beginField(out, 0x662bd66d);
			BinaryReader.writeString(displayName, out);
			endField(out, _size);
		}
		_fields++;
		_size = beginField(out, 0xb2f7402);
		BinaryReader.writeBoolean(hasCredentials, out);
		endField(out, _size);
		if (username != null) {
			_fields++;
			_size = beginField(out, 0xf02988d6);
			BinaryReader.writeString(username, out);
			endField(out, _size);
		}
		if (password != null) {
			_fields++;
			_size = beginField(out, 0x4889ba9b);
			BinaryReader.writeString(password, out);
			endField(out, _size);
		}
		endFields(out, _fields, _pos, h);
		return h + 1;
	}

	/**
	 * The fields in hex, as the devices list keeps the entry.
	 */
	public String encode() {
		// Only the bytes written, up to the buffer's position, become hex: 40 bytes give 80 hex
		// digits. Fields needing more than 4096 bytes make the write throw
		// BufferOverflowException.
		ByteBuffer buffer = ByteBuffer.allocate(4096);
		writeFields(buffer);
		return Hex.toHexString(buffer.array(), 0, buffer.position());
	}

	public static DeviceInfo decode(String entry) {
		DeviceInfo info = new DeviceInfo();
		info.readFields(ByteBuffer.wrap(Hex.decode(entry)));
		return info;
	}

	@Override
	public String toString() {
		return displayName + " (" + deviceId + ")";
	}
}
