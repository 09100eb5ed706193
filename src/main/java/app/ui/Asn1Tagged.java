package app.ui;

import org.bouncycastle.asn1.ASN1TaggedObject;

/**
 * A context-tagged value; getObject reads it as explicitly tagged.
 */
public class Asn1Tagged extends Asn1Primitive {

	Asn1Tagged(ASN1TaggedObject value) {
		super(value);
	}

	public int getTagNo() {
		return ((ASN1TaggedObject) value).getTagNo();
	}

	public Asn1Primitive getObject() {
		return wrap(((ASN1TaggedObject) value).getExplicitBaseObject());
	}
}
