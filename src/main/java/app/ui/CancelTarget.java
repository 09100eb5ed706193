package app.ui;

/**
 * Receives the answer to a cancel message.
 */
public interface CancelTarget extends Listener {
}
