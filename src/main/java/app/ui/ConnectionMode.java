package app.ui;

/**
 * Controls the direction in which connections are allowed to be established.
 */
public enum ConnectionMode {
  // Only outgoing connections
  ONLY_OUTGOING,
  // Any kind of connection, incoming and outgoing
  INCOMING_OUTGOING,
  // No connection allowed at all
  NO_CONNECTION
}
