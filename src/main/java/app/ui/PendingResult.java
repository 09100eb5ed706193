package app.ui;

import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

/**
 * A value that arrives later, or the error that kept it from arriving.
 */
public class PendingResult {
	private Object value;
	private Exception error;
	private boolean done;

	protected synchronized void set(Object value) {
		if (done) return;
		this.value = value;
		done = true;
		notifyAll();
	}

	protected synchronized void setError(Exception error) {
		if (done) return;
		this.error = error;
		done = true;
		notifyAll();
	}

	public synchronized boolean isDone() {
		return done;
	}

	/**
	 * Waits at most timeout ms, or without end for 0; throws TimeoutException, InterruptedException
	 * or the error, undeclared.
	 */
	@SneakyThrows
	public synchronized Object get(long timeout) {
		long end = Clock.milliTime() + timeout;
		while (!done) {
			long left = timeout == 0 ? 0 : end - Clock.milliTime();
			if (timeout != 0 && left <= 0) throw new TimeoutException("no answer after " + timeout + " ms");
			wait(left);
		}
		if (error != null) throw error;
		return value;
	}
}
