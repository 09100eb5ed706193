package app.ui;

import java.nio.ByteBuffer;

/**
 * A value with a short wire type that reads and writes its own tagged fields: records, jobs and
 * the errors a peer reports. PacketFactory creates one from its type.
 */
public interface Message {

	short getType();

	int readFields(ByteBuffer buffer);

	int writeFields(ByteBuffer buffer);
}
