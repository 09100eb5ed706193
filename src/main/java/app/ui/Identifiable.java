package app.ui;

/**
 * An id that names a user, device or item across the service.
 */
public interface Identifiable {
}
