/*
 * Packets and records are written to a ByteBuffer and parsed back. BlockFactory must pick the
 * right class by type, consume exactly the bytes written and re-encode them unchanged. Unknown
 * types must be kept whole, and records must go through the factories their types registered.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class BlockFactoryTest {

	/**
	 * Writes into a 256-byte buffer and keeps only the bytes up to its position; a larger packet
	 * would overflow the buffer.
	 */
	private static byte[] bytes(Packet packet) {
		ByteBuffer buffer = ByteBuffer.allocate(256);
		packet.toBytes(buffer);
		return Arrays.copyOf(buffer.array(), buffer.position());
	}

	private static void assertRoundTrip(Packet sent) {
		byte[] data = bytes(sent);
		ByteBuffer buffer = ByteBuffer.wrap(data);
		Packet parsed = BlockFactory.parse(buffer);
		assertSame(sent.getClass(), parsed.getClass());
		assertEquals(sent.getType(), parsed.getType());
		// Leftover bytes would mean the parser read less than the writer wrote.
		assertFalse(buffer.hasRemaining(), parsed + " left bytes unread");
		assertArrayEquals(data, bytes(parsed));
	}

	@Test
	void eachKnownBlockTypeComesBackFromItsOwnBytes() {
		Packet[] blocks = { new ConnectBlock(), new AckBlock(), new ReadyBlock(), new CloseBlock(),
				new PieceEndBlock(), new PieceRequestBlock(), new PieceDataBlock(), new ListRequestBlock(),
				new ListBlock(), new StatusBlock(), new LayoutRequestBlock(), new LayoutBlock(), new PacketMessage() };
		for (Packet block : blocks)
			assertRoundTrip(block);

		// 14 bytes: two single bytes, an 8-byte long and a 4-byte int; parsed through a
		// ConnectBlock they must yield a PieceIdBlock whose channel carries 42 and 3.
		ByteBuffer id = ByteBuffer.allocate(14).put((byte) 8).put((byte) 1).putLong(42L).putInt(3);
		id.flip();
		PieceIdBlock pieceId = (PieceIdBlock) new ConnectBlock().parseBlock(id);
		assertEquals(new Channel(new PieceBlockId(42L, 3)), pieceId.getChannel());
		assertRoundTrip(pieceId);
	}

	@Test
	void unknownBlockTypeKeepsTypeAndBody() {
		// The first byte is taken as the type and the other three as a body that must be written
		// back as it was.
		byte[] data = { 99, 1, 2, 3 };
		Packet parsed = BlockFactory.parse(ByteBuffer.wrap(data));
		assertTrue(parsed instanceof UnknownBlock);
		assertEquals(99, parsed.getType());
		assertArrayEquals(data, bytes(parsed));
	}

	/**
	 * Records are created by the factory that knows their type, as registered at the start; the
	 * second read comes from the registry's cache.
	 */
	@Test
	void recordsAreReadBackThroughTheFactoryOfTheirType() {
		PacketTypeRegistry.register();
		RecordTypes.register();
		DeviceInfo device = new DeviceInfo(Uuid.parse("0123456789abcdef0123456789abcdef-0"));
		BackupSource filter = new BackupSource(List.of(new FilterConfig("*.txt", true, true, (byte) 1)), List.of());
		// Two identical rounds, so a repeated read is checked as well as the first.
		for (int round = 0; round < 2; round++) {
			ByteBuffer buffer = ByteBuffer.allocate(1024);
			device.toBytes(buffer);
			filter.toBytes(buffer);
			buffer.flip();
			assertEquals(device.getDeviceId(), ((DeviceInfo) Record.readRecord(buffer)).getDeviceId());
			assertEquals("*.txt", ((FilterConfig) ((BackupSource) Record.readRecord(buffer)).getIncludes().get(0)).getName());
		}
		assertThrows(IllegalArgumentException.class, () -> Record.readRecord(ByteBuffer.wrap(new byte[] { 0x7f, 0x7f })));
	}

	@Test
	void packetReadAsTheWrongClassIsRefused() {
		assertThrows(IllegalArgumentException.class, () -> new AckBlock(ByteBuffer.wrap(new byte[] { 5 })));
	}
}
