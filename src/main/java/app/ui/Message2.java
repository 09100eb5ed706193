package app.ui;

/**
 * A record sent as a message of its own; built with true when made here to be sent, and empty
 * when it is about to be read from the wire.
 */
public abstract class Message2 extends Record {
	private final boolean outgoing;

	protected Message2() {
		this(false);
	}

	protected Message2(boolean outgoing) {
		this.outgoing = outgoing;
	}
}
