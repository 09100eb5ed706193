package app.ui;

/**
 * Wraps a serializer so that any failure to decode stored bytes surfaces as a
 * DeserializationException, which the store reports and skips.
 */
public class SerializerAdapter implements Serializer {
	private final Serializer serializer;

	public SerializerAdapter(Serializer serializer) {
		this.serializer = serializer;
	}

	public byte[] serialize(Object object) {
		return serializer.serialize(object);
	}

	public Object deserialize(byte[] data, int offset) throws DeserializationException {
		try {
			return serializer.deserialize(data, offset);
		} catch (RuntimeException e) {
			throw new DeserializationException("Could not decode " + (data.length - offset) + " bytes", e);
		}
	}
}
