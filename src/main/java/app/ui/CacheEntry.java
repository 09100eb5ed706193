/*
 * Wraps a cached value with a time to live so a DelayQueue releases it once its expiry time
 * passes; both queue order and delay come from expireTime. Access only moves lastAccessTime, so
 * the expiry time stays stale until resetExpiry recomputes it from the last access.
 */
package app.ui;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

class CacheEntry implements Delayed {
	private final long createdTime;
	private long lastAccessTime;
	private long expireTime;
	final Object value;
	private long timeToLive;

	/**
	 * Entry with no value and an expiry time of zero, so it is due at once; DelayedCache uses it
	 * as a sentinel.
	 */
	public CacheEntry() {
		this.value = null;
		this.createdTime = 0;
	}

	public CacheEntry(Object value, long timeToLive) {
		this.value = value;
		if(value == null) {
		    DelayedCache.log.error("@robin path is null", new Exception());
		}
		createdTime = System.currentTimeMillis();
		lastAccessTime = createdTime;
		this.timeToLive = timeToLive;
		this.expireTime = createdTime + timeToLive;
	}

	@Override
	public int compareTo(Delayed o) {
		CacheEntry e = (CacheEntry) o;
		return (Long.signum(expireTime - e.expireTime));
	}

	@Override
	public long getDelay(TimeUnit unit) {
		return unit.convert(expireTime - System.currentTimeMillis(),
				TimeUnit.MILLISECONDS);
	}

	public boolean isExpired() {
		if(lastAccessTime + timeToLive <= System.currentTimeMillis())
			return true;
		return false;
	}

	final void resetExpiry() {
		expireTime = lastAccessTime + timeToLive;
	}

	public void setLastAccessTime(long lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
	}

}
