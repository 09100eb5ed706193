/*
 * Listener interface with a single callback that takes no arguments.
 */
package app.ui;

public interface FlushListener extends Listener {
	void onFlush();
}
