package app.ui;

/**
 * Base of the listeners that receive the replies of device requests.
 */
public interface BaseListener {
}
