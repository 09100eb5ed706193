/*
 * Holds a certificate serial number as a value usable as a map key, and moves it through a
 * ByteBuffer as an int length followed by the serial's bytes.
 */
package app.ui;

import java.math.BigInteger;
import java.nio.ByteBuffer;

/**
 * Serial number of a certificate; it identifies a device invocation.
 */
public class CertificateId {
	private final BigInteger serial;

	public CertificateId(BigInteger serial) {
		this.serial = serial;
	}

	public static CertificateId read(ByteBuffer buffer) {
		byte[] data = new byte[BinaryReader.readCount(buffer)];
		buffer.get(data);
		return new CertificateId(new BigInteger(data));
	}

	public void toBytes(ByteBuffer buffer) {
		// The minimal two's-complement form, which the BigInteger constructor in read turns back
		// into the same value.
		byte[] data = serial.toByteArray();
		buffer.putInt(data.length);
		buffer.put(data);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CertificateId && ((CertificateId) o).serial.equals(serial);
	}

	@Override
	public int hashCode() {
		return serial.hashCode();
	}

	@Override
	public String toString() {
		// Hexadecimal without a prefix: serial 255 prints as "ff".
		return serial.toString(16);
	}
}
