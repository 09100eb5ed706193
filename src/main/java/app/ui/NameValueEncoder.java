package app.ui;

/**
 * Encodes the string value of a name attribute into its ASN.1 form.
 */
public abstract class NameValueEncoder {

    /**
     * Called to construct the ASN1 value ( {@link Asn1Primitive}) that resides in the SubjectName.
     */
    public abstract Asn1Primitive encodeValue(ObjectIdentifier oid, String value);
}
