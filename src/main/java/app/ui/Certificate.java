package app.ui;

import java.nio.ByteBuffer;

/**
 * A DER-encoded X.509 certificate as it travels in a packet: an int length, then the bytes.
 * CertificateStructure parses the bytes.
 */
public class Certificate {
	private final byte[] data;

	public Certificate(byte[] data) {
		this.data = data;
	}

	public static Certificate read(ByteBuffer buffer) {
		byte[] data = new byte[BinaryReader.readCount(buffer)];
		buffer.get(data);
		return new Certificate(data);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.putInt(data.length);
		buffer.put(data);
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public String toString() {
		return "certificate of " + data.length + " bytes";
	}
}
