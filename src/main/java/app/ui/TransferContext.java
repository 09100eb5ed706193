package app.ui;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the bytes one transfer has put on the wire.
 */
public class TransferContext {
	private final AtomicLong bytes = new AtomicLong();

	public void addBytes(long count) {
		bytes.addAndGet(count);
	}

	public long getBytes() {
		return bytes.get();
	}
}
