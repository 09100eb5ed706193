package app.ui;

import java.util.concurrent.atomic.AtomicLong;

/**
 * State the sync tasks share: how many remote items they removed.
 */
public class TaskState {
	private final AtomicLong removed = new AtomicLong();

	void countRemoved() {
		removed.incrementAndGet();
	}
}
