package app.ui;

/**
 * A client of one of the service's servers.
 */
public interface ClientApi {
}
