package app.ui;

import java.util.concurrent.Semaphore;

/**
 * Makes the content sources of files, and paces the writes into cached files.
 */
public class SourceFactory {
	private final Semaphore writers = new Semaphore(4);

	public FileSource createFor(SourceEntry entry) {
		return new FileSource(entry);
	}

	/** Lets another writer go ahead first. */
	public void yieldSlot() throws InterruptedException {
		writers.acquire();
		try {
			Thread.yield();
		} finally {
			writers.release();
		}
	}
}
