package app.ui;

/**
 * An ASN.1 structure made of other values; toAsn1Object gives the primitive it is encoded as.
 */
public abstract class Asn1Node implements Asn1Encodable {

	public abstract Asn1Primitive toAsn1Object();

	public Asn1Primitive toAsn1Primitive() {
		return toAsn1Object();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Asn1Encodable && toAsn1Primitive().equals(((Asn1Encodable) o).toAsn1Primitive());
	}

	@Override
	public int hashCode() {
		return toAsn1Primitive().hashCode();
	}
}
