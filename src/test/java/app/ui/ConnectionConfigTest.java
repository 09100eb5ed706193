/*
 * ConnectionConfig's fields are read and written through a ByteBuffer: a field count byte, then
 * for each field an int size, an int tag and that many body bytes. The tests check round trips,
 * skipping and bounds.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class ConnectionConfigTest {
	private static final int LOCAL_PORT = -1205322100;

	@Test
	void fieldsWrittenAreReadBack() {
		ConnectionConfig sent = new ConnectionConfig();
		sent.setLocalPort(8080);
		sent.setMaxRetries(7);
		sent.setSessionLimit(3);
		ByteBuffer buffer = ByteBuffer.allocate(512);
		sent.writeFields(buffer);
		buffer.flip();

		ConnectionConfig read = new ConnectionConfig();
		assertEquals(1, read.readFields(buffer));
		assertFalse(buffer.hasRemaining());
		assertEquals(8080, read.getLocalPort());
		assertEquals(7, read.getMaxRetries());
		assertEquals(3, read.getSessionLimit());
		assertEquals(sent.getReadBufferSize(), read.getReadBufferSize());
	}

	@Test
	void unknownTagsAndLongerFieldsArePassedOver() {
		ByteBuffer buffer = ByteBuffer.allocate(64);
		buffer.put((byte) 2);
		// Field one has size 4, an unknown tag and one int, and is skipped whole; field two has
		// size 8 for the port tag, whose extra -1 is passed over, leaving the 42 unread.
		buffer.putInt(4).putInt(12345).putInt(99);
		buffer.putInt(8).putInt(LOCAL_PORT).putInt(8080).putInt(-1);
		buffer.put((byte) 42).flip();

		ConnectionConfig read = new ConnectionConfig();
		read.readFields(buffer);
		assertEquals(8080, read.getLocalPort());
		assertEquals(42, buffer.get());
	}

	@Test
	void fieldSizePastTheEndIsRefused() {
		ByteBuffer buffer = ByteBuffer.allocate(16);
		// A size of 100 is far more than the bytes that follow, so reading must fail rather than
		// run past the end.
		buffer.put((byte) 1).putInt(100).putInt(LOCAL_PORT).putInt(8080).flip();
		assertThrows(IllegalArgumentException.class, () -> new ConnectionConfig().readFields(buffer));
	}
}
