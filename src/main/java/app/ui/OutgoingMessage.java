package app.ui;

/**
 * A message FrameWriter can send: its body and what MessageHeader takes from it.
 */
public interface OutgoingMessage extends WireMessage {

	byte getType();

	MessagePart getPartType();

	byte getPartCount();

	boolean isFirst();

	boolean isUrgent();

	/**
	 * True when the body is sent wrapped in the session handshake.
	 */
	boolean needsHandshake();

	boolean isReplyRequested();
}
