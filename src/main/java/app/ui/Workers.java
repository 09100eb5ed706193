package app.ui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors for work that must not run on the UI thread.
 */
public class Workers {

	/**
	 * Daemon threads for short background checks.
	 */
	public static final ExecutorService background = Executors.newCachedThreadPool(new NamedThreadFactory("Background"));

	private Workers() {
	}
}
