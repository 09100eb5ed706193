package app.ui;

/**
 * Kind of a device on the LAN, with the code the discovery layer and the device records use.
 */
public enum DeviceType {
	UNKNOWN(0), PC(1), NAS(2);

	private final int code;

	DeviceType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static DeviceType fromCode(int code) {
		for (DeviceType type : values()) {
			if (type.code == code)
				return type;
		}
		return UNKNOWN;
	}
}
