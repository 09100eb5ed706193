package app.ui;

/**
 * The condition a thread waits for on a monitor.
 */
public interface WaitCondition {

	boolean evaluate();
}
