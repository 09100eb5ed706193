package app.ui;

/**
 * Receives the answer to a release message.
 */
public interface ReleaseTarget extends Listener {
}
