package app.ui;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache to expire objects after a specific time. 
 * This cache is thread safe.
 */
public class DelayedCache {
    static final Logger log = LoggerFactory.getLogger(DelayedCache.class);

	/**
	 * The queue orders entries by expiry. The map keeps one entry per value to detect repeated
	 * puts.
	 */
	private DelayQueue expiryQueue = new DelayQueue();
	private ConcurrentHashMap entries = new ConcurrentHashMap();
	private int maxSize;
	private volatile boolean closed = false;
	private boolean refreshOnAccess;

	/**
	 * Creates a new instance of {@link DelayedCache}
	 * @param maxSize maximum number of elements in the cache
	 * @param refreshOnAccess if false, putting a value that is already cached 
	 * updates its last access time.
	 */
	public DelayedCache(int maxSize, boolean refreshOnAccess) {
		this.maxSize = maxSize;
		this.refreshOnAccess = refreshOnAccess;
	}
	
	/**
	 * Put <code>value</code> into the cache.
	 * @param value entry object which implements {@link Object#equals(Object)} and 
	 * {@link Object#hashCode()}
	 * @param timeInMillis time to live for this entry
	 */
	@SuppressWarnings("unchecked")
	public void put(Object value, long timeInMillis) {
		if(!closed) {
			CacheEntry entry = (CacheEntry) entries.get(value);
			if(entry == null) {
				CacheEntry newEntry = new CacheEntry(value, timeInMillis);
				// putIfAbsent lets only one of two concurrent puts of the same value add its entry
				// to the queue.
				if(entries.putIfAbsent(value, newEntry) == null) {
					expiryQueue.add(newEntry);
					// Exceeding maxSize evicts nothing. The whole cache is emptied and stays
					// closed until clear is called.
					if(entries.size() > maxSize) { //soft limit
						flushAndDisable(); //clear and disable cache
					}
				}
			} else if(!refreshOnAccess) {
				// The new access time does not move the queued expiry. It takes effect when poll
				// finds the entry unexpired and requeues it.
				entry.setLastAccessTime(System.currentTimeMillis());
			}
		}
	}
	
	/**
	 * Retrieves and removes one element of the queue, waiting up to the specified wait time if necessary 
	 * for an element to expire.
	 * @param timeInMillis how long to wait before giving up, in units of milliseconds.
	 * @return the head or null if the specified waiting time elapses before 
	 * an element with an expired delay becomes available
	 * @throws InterruptedException
	 */
	@SuppressWarnings("unchecked")
	public Object poll(long timeInMillis) throws InterruptedException, CacheClosedException {
		try {
			Object value = null;
			if(closed)
				throw new CacheClosedException();
			CacheEntry entry = (CacheEntry) expiryQueue.poll(timeInMillis, TimeUnit.MILLISECONDS);
			if(entry != null && entry.value != null) {
				if(entry.isExpired()) {
					entries.remove(entry.value, entry); //remove only matching pair in case the value has been re-added
					value = entry.value;
				} else {
					entry.resetExpiry(); //entry has been accessed last period, reset expiry time and put back in queue
					expiryQueue.add(entry);
				}
			}
			// Checked again because the cache may have been closed while poll was waiting.
			if(closed)
				throw new CacheClosedException();
			return value;
		} catch (Throwable e) {
			// the checked exceptions (InterruptedException, CacheClosedException) are passed on as declared
			throw sneakyThrow(e);
		}
	}
	
	public void flushAndDisable() {
		closed = true;
		expiryQueue.clear();
		entries.clear();
		addSentinel(); //add dummy entry to wakeup blocking polls
	}
	
	/**
	 * The empty entry has an expiry time of 0, so it is already due and a blocked poll returns at
	 * once.
	 */
	public void addSentinel() {
		expiryQueue.add(new CacheEntry());
	}
	
	/**
	 * Reopens a cache that flushAndDisable closed.
	 */
	public void clear() {
		expiryQueue.clear();
		entries.clear();
		closed = false;
	}
	
	public int getSize() {
		return entries.size();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
