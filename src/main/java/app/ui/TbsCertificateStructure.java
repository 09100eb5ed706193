/*
 * Parses the to-be-signed part of a certificate from an ASN.1 sequence into version, serial
 * number, signature algorithm, issuer, validity dates, subject, public key info and the optional
 * tagged unique ids and extensions. A missing version shifts every later index down by one through
 * seqStart. The original sequence is kept and returned as the ASN.1 form.
 */
package app.ui;

public class TbsCertificateStructure extends Asn1Node
implements X509Oids, PkcsOids
{
    Asn1Sequence  sequence;
    Asn1Integer   version;
    Asn1Integer   serialNumber;
    AlgorithmIdentifier   signature;
    X500Name    issuer;
    Validity      validityStart;
    Validity      validityEnd;
    X500Name    subject;
    SubjectPublicKeyInfo subjectPublicKeyInfo;
    Asn1BitString  issuerUniqueId;
    Asn1BitString  subjectUniqueId;
    X509Extensions        extensions;

    /**
     * Returns an existing instance unchanged, parses a sequence, and throws
     * IllegalArgumentException for anything else; a null argument fails with NullPointerException
     * when its class name is read.
     */
    public static TbsCertificateStructure fromObject(
        Object  obj)
    {
        if (obj instanceof TbsCertificateStructure)
        {
            return (TbsCertificateStructure)obj;
        }
        else if (obj instanceof Asn1Sequence)
        {
            return new TbsCertificateStructure((Asn1Sequence)obj);
        }

        throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
    }

    /**
     * Constructor from Asn1Sequence.
     */
    public TbsCertificateStructure(
        Asn1Sequence  seq)
    {
        int             seqStart = 0;

        this.sequence = seq;

        //
        // some certficates don't include a version number - we assume v1
        //
        if (seq.getObjectAt(0) instanceof Asn1Tagged)
        {
            version = Asn1Integer.getInstance(seq.getObjectAt(0));
        }
        else
        {
            // With seqStart -1 the serial number is read from index 0 and the public key info from
            // index 5.
            seqStart = -1; // field 0 is missing!
            version = new Asn1Integer(0);
        }

        serialNumber = Asn1Integer.getInstance(seq.getObjectAt(seqStart + 1));

        signature = AlgorithmIdentifier.getInstance(seq.getObjectAt(seqStart + 2));
        issuer = X500Name.getInstance(seq.getObjectAt(seqStart + 3));

        //
        // before and after dates
        //
        Asn1Sequence  dates = (Asn1Sequence)seq.getObjectAt(seqStart + 4);

        // The validity sequence must hold the start date at position 0 and the end date at
        // position 1.
        validityStart = Validity.getInstance(dates.getObjectAt(0));
        validityEnd = Validity.getInstance(dates.getObjectAt(1));

        subject = X500Name.getInstance(seq.getObjectAt(seqStart + 5));

        //
        // public key info.
        //
        subjectPublicKeyInfo = SubjectPublicKeyInfo.getInstance(seq.getObjectAt(seqStart + 6));

        // extras counts the elements after the public key info. With a version and 8 elements,
        // seqStart is 0 and one extra at index 7 is read; without a version and with 7 elements,
        // one extra at index 6. The loop runs from the last element backwards.
        for (int extras = seq.size() - (seqStart + 6) - 1; extras > 0; extras--)
        {
            // Each trailing element must be tagged, or the cast throws ClassCastException.
            Asn1Tagged extra = (Asn1Tagged)seq.getObjectAt(seqStart + 6 + extras);

            // Tags 1 and 2 are read as bit strings and tag 3 as extensions; other tag numbers are
            // ignored.
            switch (extra.getTagNo())
            {
            case 1:
                issuerUniqueId = Asn1BitString.getInstance(extra, false);
                break;
            case 2:
                subjectUniqueId = Asn1BitString.getInstance(extra, false);
                break;
            case 3:
                extensions = X509Extensions.getInstance(extra);
            }
        }
    }

    public Asn1Integer getSerialNumber()
    {
        return serialNumber;
    }

    @Override
    public Asn1Primitive toAsn1Object()
    {
        return sequence;
    }
}
