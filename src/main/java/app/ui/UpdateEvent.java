package app.ui;

/**
 * A change the views of the client are told about.
 */
public interface UpdateEvent {
}
