/*
 * Wraps a Bouncy Castle X.509 algorithm identifier as an Asn1Node, so it converts to and from the
 * client's Asn1Primitive form.
 */
package app.ui;

/**
 * The algorithm of a signature or key, with its parameters.
 */
public class AlgorithmIdentifier extends Asn1Node {
	private final org.bouncycastle.asn1.x509.AlgorithmIdentifier algorithm;

	private AlgorithmIdentifier(org.bouncycastle.asn1.x509.AlgorithmIdentifier algorithm) {
		this.algorithm = algorithm;
	}

	public static AlgorithmIdentifier getInstance(Object obj) {
		// An existing wrapper is returned as it is, with no new object made.
		if (obj instanceof AlgorithmIdentifier)
			return (AlgorithmIdentifier) obj;
		// Anything else is unwrapped to its underlying object before Bouncy Castle parses it.
		return new AlgorithmIdentifier(org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(Asn1Primitive.unwrap(obj)));
	}

	@Override
	public Asn1Primitive toAsn1Object() {
		return Asn1Primitive.wrap(algorithm);
	}
}
