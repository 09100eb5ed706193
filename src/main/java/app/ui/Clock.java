package app.ui;

/**
 * The one time source: wall-clock milliseconds and monotonic nanoseconds.
 */
public class Clock {
	public static long milliTime() {
		return System.currentTimeMillis();
	}

	public static long nanoTime() {
		return System.nanoTime();
	}
}
