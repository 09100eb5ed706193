package app.ui;

import java.util.concurrent.TimeoutException;

/**
 * Waiting on a monitor for a condition, with the time of Clock.
 */
public final class Timing {

	private Timing() {
	}

	public static long milliTime() {
		return Clock.milliTime();
	}

	/**
	 * Waits on the monitor, which the caller holds, until the condition is met. A timeout of 0 or
	 * less waits without limit.
	 */
	public static void await(Object monitor, int timeoutMs, WaitCondition condition) throws TimeoutException {
		long end = timeoutMs > 0 ? Clock.milliTime() + timeoutMs : Long.MAX_VALUE;
		while (!condition.evaluate()) {
			long left = end - Clock.milliTime();
			if (left <= 0) {
				throw new TimeoutException("Waited " + timeoutMs + " ms");
			}
			try {
				monitor.wait(Math.min(left, 1000L));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new TimeoutException("Interrupted");
			}
		}
	}
}
