package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BlockFactoryTest {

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

		ByteBuffer id = ByteBuffer.allocate(14).put((byte) 8).put((byte) 1).putLong(42L).putInt(3);
		id.flip();
		PieceIdBlock pieceId = (PieceIdBlock) new ConnectBlock().parseBlock(id);
		assertEquals(new Channel(new PieceBlockId(42L, 3)), pieceId.getChannel());
		assertRoundTrip(pieceId);
	}

	@Test
	void unknownBlockTypeKeepsTypeAndBody() {
		byte[] data = { 99, 1, 2, 3 };
		Packet parsed = BlockFactory.parse(ByteBuffer.wrap(data));
		assertTrue(parsed instanceof UnknownBlock);
		assertEquals(99, parsed.getType());
		assertArrayEquals(data, bytes(parsed));
	}

	@Test
	void packetReadAsTheWrongClassIsRefused() {
		assertThrows(IllegalArgumentException.class, () -> new AckBlock(ByteBuffer.wrap(new byte[] { 5 })));
	}
}
