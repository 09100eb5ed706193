package app.ui;

import java.nio.ByteBuffer;

/**
 * Anything written into a frame: a header, a message body, a handshake.
 */
public interface WireMessage {

	void toBytes(ByteBuffer buffer);
}
