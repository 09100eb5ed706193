package app.ui;

/**
 * The stream a message belongs to: the key it is about, or one of the fixed channels.
 */
public class Channel {
	public static final Channel DEFAULT = new Channel("default");
	public static final Channel DEVICE_KEY = new Channel("device key");
	public static final Channel SIGNATURE = new Channel("signature");

	private final Object key;

	public Channel(Object key) {
		this.key = key;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Channel && java.util.Objects.equals(((Channel) o).key, key);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(key);
	}

	@Override
	public String toString() {
		return "channel " + key;
	}
}
