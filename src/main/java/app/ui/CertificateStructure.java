/*
 * Wraps an ASN.1 sequence as a certificate of exactly three parts: the to-be-signed body, the
 * signature algorithm and the signature bit string, throwing IllegalArgumentException for any
 * other size. The serial number is read from the parsed body, and the ASN.1 form returned is the
 * original sequence object.
 */
package app.ui;

public class CertificateStructure
extends Asn1Node
implements X509Oids, PkcsOids
{
    Asn1Sequence               sequence;

    TbsCertificateStructure  tbsCertificate;
    AlgorithmIdentifier        signatureAlgorithm;
    Asn1BitString            signatureValue;

    public CertificateStructure(
        Asn1Sequence  seq)
    {
        this.sequence = seq;

        if (seq.size() == 3)
        {
            tbsCertificate = TbsCertificateStructure.fromObject(seq.getObjectAt(0));
            signatureAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
            signatureValue = Asn1BitString.getInstance(seq.getObjectAt(2));
        }
        else
        {
            throw new IllegalArgumentException("sequence wrong size for a certificate");
        }
    }

    public Asn1Integer getSerialNumber()
    {
        return this.tbsCertificate.getSerialNumber();
    }

    @Override
    public Asn1Primitive toAsn1Object()
    {
        return sequence;
    }
}
