/*
 * Collects the counters of one run, which worker threads raise and a display reads; every method
 * touching mutable state synchronizes on the instance, and copy takes a consistent snapshot under
 * that lock.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress of one backup or sync run: files and bytes done, the total when it is known, and the
 * messages of what failed. While counting, failed files take back the bytes they had counted.
 */
public class SyncStatus {
	private TaskStatus state;
	private final boolean counting;
	private int count;
	private long size;
	private long total;
	private boolean indeterminate = true;
	private final List<String> messages = new ArrayList<String>();

	public SyncStatus(TaskStatus state, boolean finished) {
		this.state = state;
		// The flag is stored inverted from the argument and cannot change later, so a status made
		// for a finished run does not count.
		this.counting = !finished;
	}

	public synchronized SyncStatus copy() {
		// Passing !counting hands the constructor back the finished flag it inverted, so the copy
		// counts exactly when this one does; its message list is a separate list.
		SyncStatus c = new SyncStatus(state, !counting);
		c.count = count;
		c.size = size;
		c.total = total;
		c.indeterminate = indeterminate;
		c.messages.addAll(messages);
		return c;
	}

	public boolean isCounting() {
		return counting;
	}

	public synchronized void addBytes(long bytes) {
		size += bytes;
	}

	public synchronized void countFile() {
		count++;
	}

	public synchronized void addFiles(int files) {
		count += files;
	}

	public synchronized void addMessage(String message) {
		if (message != null) {
			messages.add(message);
		}
	}

	public synchronized void markFailed() {
		state = TaskStatus.FAILED;
	}

	public synchronized boolean isFailed() {
		return state == TaskStatus.FAILED;
	}

	public synchronized TaskStatus getState() {
		return state;
	}

	public synchronized void setState(TaskStatus state) {
		this.state = state;
	}

	public synchronized int getCount() {
		return count;
	}

	public synchronized void setCount(int count) {
		this.count = count;
	}

	public synchronized long getSize() {
		return size;
	}

	public synchronized void setSize(long size) {
		this.size = size;
	}

	public synchronized long getTotal() {
		return total;
	}

	public synchronized void setTotal(long total) {
		this.total = total;
	}

	public synchronized boolean isIndeterminate() {
		return indeterminate;
	}

	public synchronized void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
	}

	/** All of a known total is done. */
	public synchronized boolean isComplete() {
		// Stays false until setIndeterminate(false); after that, a total of 1000 is complete once
		// size reaches 1000, and a total of 0 is complete at once.
		return !indeterminate && size >= total;
	}

	@Override
	public synchronized String toString() {
		return state + ": " + count + " files, " + size + (indeterminate ? "" : " of " + total) + " bytes";
	}
}
