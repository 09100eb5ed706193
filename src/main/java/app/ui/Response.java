package app.ui;

/**
 * The reply path of a received packet.
 */
public interface Response {
}
