package app.ui;

/**
 * The store is out of service for now; callers may try again later.
 */
public class StoreFailedException extends RuntimeException {
}
