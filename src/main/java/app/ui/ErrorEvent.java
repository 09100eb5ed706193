package app.ui;

import java.nio.ByteBuffer;

/**
 * An error a peer reports, sent as a message with its own type; REGISTRY creates one from the
 * type it was sent with.
 */
public class ErrorEvent extends RuntimeException implements Message {
	public static final ProviderRegistry REGISTRY = new ProviderRegistry();

	public ErrorEvent() {
	}

	public ErrorEvent(String message) {
		super(message);
	}

	public ErrorEvent(String message, Throwable cause) {
		super(message, cause);
	}

	public short getType() {
		return 0;
	}

	public int readFields(ByteBuffer buffer) {
		return 0;
	}

	public int writeFields(ByteBuffer buffer) {
		return 0;
	}
}
