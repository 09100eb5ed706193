package app.ui;

/**
 * What a share link leads to.
 */
public interface LinkEndpoint {
}
