package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * The long tasks running on items, by their key: a second task on the same key waits its turn.
 */
public class TaskQueue {

	private final Set running = new HashSet();

	/** Takes the key; false when a task holds it already. */
	public synchronized boolean acquire(FolderRef key) {
		return running.add(key);
	}

	public synchronized void release(FolderRef key) {
		running.remove(key);
	}
}
