/*
 * Presents one type-tagged slice of a shared DiskCache as a key-value map. Each key is wrapped in
 * a TypedValue that carries typeId. Each value is wrapped in a CacheValue, which puts typeId in
 * front of the serialized bytes and later decodes from offset 1, so entries of different type ids
 * can share one store.
 */
package app.ui;

public class CachedSerializingMap implements KeyValueStore {

    private byte typeId;
    private Serializer keySerializer;
    private Serializer valueSerializer;
    private DiskCache store;

    /**
     * Both serializers are wrapped in SerializerAdapter before any use.
     */
    public CachedSerializingMap(byte typeId, Serializer keySerializer, Serializer valueSerializer, DiskCache store) {
        this.typeId = typeId;
        this.keySerializer = new SerializerAdapter(keySerializer);
        this.valueSerializer = new SerializerAdapter(valueSerializer);
        this.store = store;
    }

    public boolean contains(Object entry) throws LookupException {
        return store.contains(new TypedValue(keySerializer, entry, typeId));
    }

    public Object get(Object entry) throws DeserializationException, LookupException {
        // Returns null when the store has no entry; otherwise the stored object must be a
        // CacheValue, decoded lazily with the value serializer.
        CacheValue cacheValue = (CacheValue) store.get(new TypedValue(keySerializer, entry, typeId));
        if (cacheValue == null) {
            return null;
        }
        return cacheValue.decode(valueSerializer);
    }

    public void put(Object key, Object value) {
        store.put(new TypedValue(keySerializer, key, typeId), new CacheValue(valueSerializer, value, typeId));
    }

    public void remove(Object key) {
        store.remove(new TypedValue(keySerializer, key, typeId));
    }

    public void forEachEntry(PairVisitor visitor) {
        store.forEachEntry(new TypedEntryVisitor(typeId, keySerializer, valueSerializer, visitor));
    }

    /**
     * Unlike the other methods, this passes no type id to the store.
     */
    public void clear() {
        store.clear();
    }
}
