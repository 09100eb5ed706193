package app.ui;

/**
 * Anything with an ASN.1 form.
 */
public interface Asn1Encodable {

	Asn1Primitive toAsn1Primitive();
}
