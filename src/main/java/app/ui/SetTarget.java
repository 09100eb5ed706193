package app.ui;

/**
 * Receives the answer to a set message.
 */
public interface SetTarget extends Listener {
}
