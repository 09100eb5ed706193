/*
 * Round-trips message frames over a loopback socket pair, from FrameWriter to FrameReader. Each
 * test writes bytes into out and reads from in, using a listener that records the last header and
 * copies its body. Corrupted, truncated or padded frames check that the reader rejects bad frames
 * and skips idle bytes. Setup binds an ephemeral port and accepts one connection before each test.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FrameReaderTest {
	/**
	 * server only exists to accept in; out writes frames and in is read by the FrameReader.
	 */
	private ServerSocketChannel server;
	private SocketChannel out;
	private SocketChannel in;

	/**
	 * Set by the listener; both stay null until a whole frame has been accepted.
	 */
	private MessageHeader header;
	private byte[] body;

	private final FrameListener listener = new FrameListener() {
		public boolean isActive() {
			return true;
		}

		// The body is copied out of the buffer, so the assertions run on an array the test owns.
		public void onFrame(MessageHeader h, ByteBuffer b, SocketAddress from) {
			header = h;
			body = new byte[b.remaining()];
			b.get(body);
		}
	};

	@BeforeEach
	void connect() throws IOException {
		// Port 0 lets the system pick a free port; a blocking connect followed by accept gives the
		// connected pair.
		server = ServerSocketChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		out = SocketChannel.open(server.getLocalAddress());
		in = server.accept();
	}

	@AfterEach
	void close() throws IOException {
		out.close();
		in.close();
		server.close();
	}

	private static DeviceInfoMessage message() {
		return new DeviceInfoMessage(new Uuid[][] { { new Uuid(7), new Uuid(8) }, {} },
				new DeviceStatus[] { DeviceStatus.ONLINE, DeviceStatus.OFFLINE });
	}

	/** The bytes FrameWriter puts on the wire for one message. */
	private static byte[] frame(OutgoingMessage message, short seqNum) {
		// The session lookup returns null for every id; one message with the given sequence number
		// is queued, and the prepared buffer is copied out.
		FrameWriter writer = new FrameWriter(sessionId -> null);
		writer.enqueue(new QueuedMessage(message, null, seqNum));
		ByteBuffer buffer = writer.prepareBuffer();
		byte[] data = new byte[buffer.remaining()];
		buffer.get(data);
		return data;
	}

	/**
	 * Each readFrom may consume only part of a frame, so reading repeats until the listener has
	 * set header; bad input ends the loop with an exception.
	 */
	private void readFrame(FrameReader reader) throws IOException {
		while (header == null)
			reader.readFrom(in);
	}

	@Test
	void messageWrittenByFrameWriterIsReadBackWithTypeSeqNumAndPayload() throws IOException {
		DeviceInfoMessage sent = message();
		FrameWriter writer = new FrameWriter(sessionId -> null);
		writer.enqueue(new QueuedMessage(sent, null, (short) 4711));
		// writeTo may send only part of the data, so it is called until nothing is pending.
		while (writer.hasPendingData())
			writer.writeTo(out);

		readFrame(new FrameReader(listener));

		assertEquals(15, header.getType());
		assertEquals(4711, header.getSeqNum());
		// The length in the header must equal the number of payload bytes passed to the listener.
		assertEquals(body.length, header.getLength());
		// The payload must match the message's own encoding byte for byte, and it must also decode
		// back to an equal message.
		ByteBuffer expected = ByteBuffer.allocate(1000);
		sent.toBytes(expected);
		assertArrayEquals(Arrays.copyOf(expected.array(), expected.position()), body);
		DeviceInfoMessage received = new DeviceInfoMessage(ByteBuffer.wrap(body));
		assertEquals(sent.toString(), received.toString());
	}

	@Test
	void frameWithWrongChecksumIsRefused() throws IOException {
		byte[] data = frame(message(), (short) 1);
		// Flipping one bit of the last byte spoils the checksum; the reader must throw before the
		// listener sees the frame.
		data[data.length - 1] ^= 0x01;
		out.write(ByteBuffer.wrap(data));

		assertThrows(MessageFormatException.class, () -> readFrame(new FrameReader(listener)));
		assertNull(header);
	}

	@Test
	void headerWithBrokenCheckByteIsRefused() throws IOException {
		byte[] data = frame(message(), (short) 1);
		// Flipping one bit of byte 3 spoils the header check, so the reader throws.
		data[3] ^= 0x10;
		out.write(ByteBuffer.wrap(data));

		assertThrows(MessageFormatException.class, () -> readFrame(new FrameReader(listener)));
	}

	@Test
	void truncatedFrameEndsInEof() throws IOException {
		byte[] data = frame(message(), (short) 2);
		// The last five bytes are held back and the socket is closed, so the reader hits end of
		// stream in the middle of a frame.
		out.write(ByteBuffer.wrap(data, 0, data.length - 5));
		out.close();

		IOException e = assertThrows(IOException.class, () -> readFrame(new FrameReader(listener)));
		assertTrue(e.getMessage().startsWith("Got EOF"), e.getMessage());
		assertNull(header);
	}

	@Test
	void idleMarkerBetweenFramesIsSkipped() throws IOException {
		byte[] data = frame(new BooleanMessage(true), (short) 3);
		ByteBuffer stream = ByteBuffer.allocate(data.length + 1);
		// One 0xfd byte comes before the frame; the reader must skip it and still read the frame
		// that follows.
		stream.put((byte) 0xfd).put(data).flip();
		out.write(stream);

		readFrame(new FrameReader(listener));

		assertEquals(1, header.getType());
		assertEquals(3, header.getSeqNum());
		assertTrue(BinaryReader.readBoolean(ByteBuffer.wrap(body, 1, 1)));
	}
}
