package app.ui;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads named after the pool, numbered in creation order.
 */
public class NamedThreadFactory implements ThreadFactory {
	private final String name;
	private final AtomicInteger count = new AtomicInteger();

	public NamedThreadFactory(String name) {
		this.name = name;
	}

	public Thread newThread(Runnable r) {
		Thread t = new Thread(r, name + "-" + count.incrementAndGet());
		t.setDaemon(true);
		return t;
	}
}
