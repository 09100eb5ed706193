package app.ui;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * The key pair of a devices list: its public key is what the device server certifies, the private
 * key stays with the list.
 */
public class DeviceDescriptor {
	/** Key kind of an RSA key in a packet. */
	private static final short RSA = (short) 0xdb01;

	private final KeyPair keys;

	private DeviceDescriptor(KeyPair keys) {
		this.keys = keys;
	}

	public static DeviceDescriptor generate() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			return new DeviceDescriptor(generator.generateKeyPair());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("no RSA key generator", e);
		}
	}

	public PublicKey getPublicKey() {
		return new PublicKey(RSA, keys.getPublic().getEncoded());
	}
}
