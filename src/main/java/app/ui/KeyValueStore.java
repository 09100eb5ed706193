package app.ui;

/**
 * Regroups methods to manipulate cache key and values.
 */
public interface KeyValueStore {

    /**
     * Puts a value in the cache
     * @param key The key
     * @param value the value
     */
    public void put(Object key, Object value);

    /**
     * Determines if a particular key exists in the cache.
     */
    public boolean contains(Object key) throws LookupException;

    /**
     * To get an object from the cache
     * @param key the key to lookup
     * @return the value for the provided key.
     */
    public Object get(Object key) throws
            DeserializationException, LookupException;

    /**
     * Remove the key from cache.
     */
    public void remove(Object key);

    /**
     * Iterates over all entries.
     */
    void forEachEntry(PairVisitor pairVisitor);

    /**
     * Clears the cache.
     */
    void clear();
}
