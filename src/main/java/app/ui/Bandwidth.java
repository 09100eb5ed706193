package app.ui;

/**
 * Download budget: each consumed byte moves the next free moment on by 1/rate s, with the rate
 * reread from the connection config (its receive size, in bytes per second).
 */
public class Bandwidth {
	private final ConnectionConfig config;
	private long nextNanos = Clock.nanoTime();

	public Bandwidth(ConnectionConfig config) {
		this.config = config;
	}

	/**
	 * Milliseconds until more may be fetched; 0 when it may be now.
	 */
	public synchronized long getAvailable() {
		return Math.max(0, (nextNanos - Clock.nanoTime()) / 1000000L);
	}

	public synchronized void consume(long bytes) {
		nextNanos = Math.max(nextNanos, Clock.nanoTime()) + bytes * 1000000000L / config.getReceiveBufferSize();
	}
}
