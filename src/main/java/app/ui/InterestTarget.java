package app.ui;

/**
 * Receives the answer to an interest message.
 */
public interface InterestTarget extends Listener {
}
