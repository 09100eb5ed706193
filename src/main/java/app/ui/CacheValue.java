package app.ui;

/**
 * Cache Value object. Holds the de-serialized data object and provides access to it via {@link #decode(Serializer)}.
 * 
 */
public class CacheValue {

    private Object object;
    private byte[] data;

    /**
     * Create a new value object by serializing the given object with the given {@link Serializer}.
     * 
     * @param serializer the {@link Serializer} implementation that is used to serialize the given object.
     * @param object the actual object to manage.
     * @param typeId the type id of the object.
     */
    public CacheValue(Serializer serializer, Object object, byte typeId) {
        // Keeping the original object lets decode() return it without deserializing.
        this.object = object;
        byte[] tmpData = serializer.serialize(object);
        // The layout is one type-id byte followed by the serialized bytes. For example, 5
        // serialized bytes give a 6-byte array with typeId at index 0.
        byte[] newData = new byte[tmpData.length + 1];
        newData[0] = typeId;
        System.arraycopy(tmpData, 0, newData, 1, tmpData.length);
        this.data = newData;
    }

    /**
     * Create a new value object from already serialized data.
     * 
     * @param data data to create value object with.
     */
    public CacheValue(byte[] data) {
        // Only data is set, so the first decode() deserializes from offset 1. The array must
        // already start with the type-id byte.
        this.data = data;
    }

    /**
     * De-serialize value contained in this value object. This operation is performed lazily, i.e. data de-serialization
     * will only be performed when the value is requested. Data de-serialization will only be performed if no object has
     * been de-serialized already.
     * 
     * @param serializer the {@link Serializer} to use for de-serialization.
     * @return the de-serialized object for this value.
     * @throws DeserializationException Thrown if the de-serialization procedure failed.
     */
    public Object decode(Serializer serializer) throws DeserializationException {
        // A null result is not kept, so deserialization is tried again on the next call.
        if (object == null) {
            object = serializer.deserialize(data, 1); // 1 = Offset in byte array
        }

        return object;
    }

    /**
     * Returns the internal array, including the leading type-id byte.
     */
    public byte[] getBytes() {
        return data;
    }

}
