package app.ui;

/**
 * Receives the answer to a range message.
 */
public interface RangeTarget extends Listener {
}
