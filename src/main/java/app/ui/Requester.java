package app.ui;

/**
 * The side that asks for blocks.
 */
public interface Requester {
}
