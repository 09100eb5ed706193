package app.ui;

/**
 * The timer thread shared by delayed work of the client.
 */
public final class Timers {

	public static final DelayedTaskThread shared = new DelayedTaskThread("timers");

	private Timers() {
	}
}
