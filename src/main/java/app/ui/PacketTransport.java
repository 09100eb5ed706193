package app.ui;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One connection to a server. A request goes out as a frame and the frame that comes back with the
 * same sequence number is its reply, which is applied to the request's target. The connection is
 * opened by the first request and again after a failure.
 */
public class PacketTransport implements MessageSource, FrameListener {
	private static final Logger log = LoggerFactory.getLogger(PacketTransport.class);

	private final Endpoint endpoint;
	private SocketChannel channel;
	private FrameWriter writer;
	private FrameReader reader;
	private short seqNum;
	private MessageHeader replyHeader;
	private ByteBuffer reply;

	public PacketTransport(Endpoint endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * Sends the request and waits for its reply. A target that is a ResultWaiter learns of a failed
	 * exchange; any other target only misses its reply.
	 */
	public synchronized void submit(Packet request, Object target) {
		try {
			if (channel == null || !channel.isOpen()) {
				channel = SocketChannel.open();
				channel.socket().connect(endpoint.getAddress(), 10000);
				writer = new FrameWriter(this);
				reader = new FrameReader(this);
			}
			short seq = ++seqNum;
			writer.enqueue(new QueuedMessage(request, null, seq));
			while (writer.hasPendingData())
				writer.writeTo(channel);
			reply = null;
			while (reply == null || replyHeader.getSeqNum() != seq)
				reader.readFrom(channel);
			readReply(replyHeader, reply).applyTo(target);
		} catch (IOException e) {
			log.warn("request to " + endpoint + " failed", e);
			close();
			if (target instanceof ResultWaiter)
				((ResultWaiter) target).fail(e);
		}
	}

	private Packet readReply(MessageHeader header, ByteBuffer body) throws IOException {
		switch (header.getType()) {
			case 21:
				return new CertificateWrapper(body);
			case 15:
				return new DeviceInfoMessage(body);
			default:
				throw new IOException(endpoint + " answered with packet type " + header.getType());
		}
	}

	private void close() {
		try {
			if (channel != null)
				channel.close();
		} catch (IOException e) {
			// already broken
		}
		channel = null;
	}

	public Connection findConnection(long sessionId) {
		return null;
	}

	public boolean isActive() {
		return channel != null && channel.isOpen();
	}

	public void onFrame(MessageHeader header, ByteBuffer body, SocketAddress from) {
		replyHeader = header;
		reply = ByteBuffer.allocate(body.remaining());
		reply.put(body.duplicate());
		reply.flip();
	}
}
