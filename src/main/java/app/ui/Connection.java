package app.ui;

/**
 * A link to a peer; it is the first message sent in the handshaked session it belongs to.
 */
public interface Connection extends OutgoingMessage {
}
