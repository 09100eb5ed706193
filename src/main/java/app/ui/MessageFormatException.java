package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A frame whose header or checksum does not hold.
 */
public class MessageFormatException extends IOException {

	public MessageFormatException(ByteBuffer buffer) {
		super("Malformed frame: " + BinaryReader.dump(buffer, 64));
	}
}
