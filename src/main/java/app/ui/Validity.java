/*
 * Wraps a Bouncy Castle Time so a certificate's validity bound fits the ASN.1 node tree,
 * converting through Asn1Primitive both ways.
 */
package app.ui;

import java.util.Date;

import org.bouncycastle.asn1.x509.Time;

/**
 * One end of a certificate's validity, as UTC or generalized time.
 */
public class Validity extends Asn1Node {
	private final Time time;

	private Validity(Time time) {
		this.time = time;
	}

	public static Validity getInstance(Object obj) {
		if (obj instanceof Validity)
			return (Validity) obj;
		// A Validity passes through as it is; anything else is unwrapped and handed to
		// Time.getInstance to parse.
		return new Validity(Time.getInstance(Asn1Primitive.unwrap(obj)));
	}

	public Date getDate() {
		return time.getDate();
	}

	@Override
	public Asn1Primitive toAsn1Object() {
		return Asn1Primitive.wrap(time);
	}

	@Override
	public String toString() {
		return time.toString();
	}
}
