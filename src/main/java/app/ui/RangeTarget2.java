package app.ui;

/**
 * Receives the answer to a range message with fragments.
 */
public interface RangeTarget2 extends Listener {
}
