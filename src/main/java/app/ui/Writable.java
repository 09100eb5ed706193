package app.ui;

import java.nio.ByteBuffer;

/**
 * Value that writes itself into a buffer.
 */
public interface Writable {

	void toBytes(ByteBuffer buffer);
}
