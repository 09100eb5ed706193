package app.ui;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * Receives the frames FrameReader reads from one connection.
 */
public interface FrameListener {

	boolean isActive();

	/**
	 * The body lies between the buffer's position and limit; it is only valid during the call.
	 */
	void onFrame(MessageHeader header, ByteBuffer body, SocketAddress from);
}
