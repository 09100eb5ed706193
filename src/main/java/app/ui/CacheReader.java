/*
 * Serves each positioned read of a CachedFile straight from its backing source at ASAP priority,
 * skipping the cache.
 */
package app.ui;

class CacheReader implements ReadCallback {
    
     final CachedFile owner;

    CacheReader(CachedFile owner) {
        this.owner = owner;
    }
    
    public int readAt(long offset, byte[] buffer, int off, int len) {
        return owner.readFromSource(null, buffer, off, len, offset, 10000, 
                LoadPriority.ASAP);
    }
}
