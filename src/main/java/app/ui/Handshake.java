package app.ui;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * Wraps the message of a handshaked session: its body is written encoded with the session key
 * and the frame's sequence number, which FrameReader's codec decodes again.
 */
public class Handshake implements WireMessage {
	private static final SecureRandom random = new SecureRandom();

	private final FileRef key;
	private final long sessionId;
	private WireMessage message;
	private short seqNum;

	public Handshake(FileRef key) {
		this.key = key;
		this.sessionId = random.nextLong();
	}

	public long getSessionId() {
		return sessionId;
	}

	public void wrap(WireMessage message, short seqNum) {
		this.message = message;
		this.seqNum = seqNum;
	}

	public void toBytes(ByteBuffer buffer) {
		ByteBuffer plain = ByteBuffer.allocate(Math.max(256, buffer.remaining()));
		message.toBytes(plain);
		plain.flip();
		buffer.put(key.encode(plain, new int[] { seqNum }));
	}
}
