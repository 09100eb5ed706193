package app.ui;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs queued work on one thread: tasks first in the order given, then submitted work in its
 * natural order. While working it claims the next two upload pieces (headQueue, then pieceQueue). The
 * thread starts on wake and ends, through onStop, once it has found nothing to do for a while.
 */
public abstract class WorkerThread {
	private static final Logger LOG = LoggerFactory.getLogger(WorkerThread.class);
	private static final long IDLE_MILLIS = 5000L;

	protected final PriorityQueue pending = new PriorityQueue();
	protected final HandoffQueue headQueue = new HandoffQueue(this);
	protected final HandoffQueue pieceQueue = new HandoffQueue(this);
	private final ArrayDeque tasks = new ArrayDeque();
	private final String name;
	protected UploadThread thread;
	private boolean disposed;

	protected WorkerThread(String name) {
		this.name = name;
	}

	public synchronized boolean isStarted() {
		return thread != null;
	}

	public synchronized boolean isDisposed() {
		return disposed;
	}

	public synchronized void submit(Object work) {
		pending.offer(work);
		notifyAll();
	}

	public synchronized void enqueue(Runnable task) {
		tasks.add(task);
		wake();
	}

	/**
	 * Starts the thread when it is not running.
	 */
	protected synchronized void wake() {
		if (thread == null && !disposed) {
			thread = new UploadThread(this, name);
			thread.start();
		}
		notifyAll();
	}

	protected synchronized void awaitWork() throws InterruptedException {
		wait(IDLE_MILLIS);
	}

	protected void onStop() {
	}

	protected abstract void process(Object work) throws InterruptedException;

	/**
	 * Returns null when the thread is to end.
	 */
	synchronized Object next() throws InterruptedException {
		boolean waited = false;
		while (!disposed) {
			Object work = tasks.poll();
			if (work != null) return work;
			work = headQueue.poll();
			if (work == null) work = pieceQueue.poll();
			if (work == null) work = pending.poll();
			if (work != null) {
				if (headQueue.isEmpty() && pending.peek() instanceof UploadPiece) headQueue.offer((UploadPiece) pending.poll());
				if (pieceQueue.isEmpty() && pending.peek() instanceof UploadPiece) pieceQueue.offer((UploadPiece) pending.poll());
				return work;
			}
			if (waited) {
				onStop();
				if (tasks.isEmpty() && pending.isEmpty()) {
					thread = null;
					return null;
				}
			}
			awaitWork();
			waited = true;
		}
		return null;
	}

	void run() {
		try {
			Object work;
			while ((work = next()) != null) {
				try {
					process(work);
				} catch (RuntimeException e) {
					LOG.error(name + " failed on " + work, e);
				}
			}
		} catch (InterruptedException e) {
			LOG.info(name + " interrupted");
		}
	}

	/**
	 * Ends the thread; work still queued stays queued.
	 */
	public void shutdown() {
		Thread t;
		synchronized (this) {
			disposed = true;
			t = thread;
			thread = null;
			notifyAll();
		}
		if (t != null && t != Thread.currentThread()) {
			t.interrupt();
			try {
				t.join(10000L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
