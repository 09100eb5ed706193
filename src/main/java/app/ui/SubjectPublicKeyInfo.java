/*
 * Wraps the Bouncy Castle structure of the same name as a node of this code's ASN.1 layer.
 */
package app.ui;

/**
 * The public key of a certificate's subject, with its algorithm.
 */
public class SubjectPublicKeyInfo extends Asn1Node {
	private final org.bouncycastle.asn1.x509.SubjectPublicKeyInfo info;

	private SubjectPublicKeyInfo(org.bouncycastle.asn1.x509.SubjectPublicKeyInfo info) {
		this.info = info;
	}

	public static SubjectPublicKeyInfo getInstance(Object obj) {
		// An instance of this class is returned as it is; anything else is unwrapped and then
		// parsed by the library's getInstance.
		if (obj instanceof SubjectPublicKeyInfo)
			return (SubjectPublicKeyInfo) obj;
		return new SubjectPublicKeyInfo(org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(Asn1Primitive.unwrap(obj)));
	}

	@Override
	public Asn1Primitive toAsn1Object() {
		return Asn1Primitive.wrap(info);
	}
}
