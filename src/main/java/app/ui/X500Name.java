/*
 * Holds a distinguished name as three parallel vectors: attribute OID, string value, and a flag
 * marking an attribute that joins the previous one in the same RDN set. They are built by parsing
 * an ASN.1 sequence of sets of pairs. The parsed sequence is kept as the ASN.1 form; toAsn1Object
 * rebuilds one through the value encoder only when none is held. Equality and hashing compare
 * canonicalized values, with equals pairing attributes in any order. toStringWithSymbols renders
 * the RDNs as text through a chosen OID-to-symbol table.
 */
package app.ui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class X500Name
    extends Asn1Node
{
    /**
     * country code
     */
    public static final ObjectIdentifier countryName = new ObjectIdentifier("2.5.4.6");

    /**
     * organization
     */
    public static final ObjectIdentifier organization = new ObjectIdentifier("2.5.4.10");

    /**
     * organizational unit name
     */
    public static final ObjectIdentifier organizationalUnit = new ObjectIdentifier("2.5.4.11");

    /**
     * Title
     */
    public static final ObjectIdentifier title = new ObjectIdentifier("2.5.4.12");

    /**
     * common name
     */
    public static final ObjectIdentifier commonName = new ObjectIdentifier("2.5.4.3");

    /**
     * device serial number name
     */
    public static final ObjectIdentifier serialNumber = new ObjectIdentifier("2.5.4.5");

    /**
     * street
     */
    public static final ObjectIdentifier streetAddress = new ObjectIdentifier("2.5.4.9");

    /**
     * same as serialNumber
     */
    public static final ObjectIdentifier serialNumberAlias = serialNumber;

    /**
     * locality name
     */
    public static final ObjectIdentifier localityName = new ObjectIdentifier("2.5.4.7");

    /**
     * state, or province name
     */
    public static final ObjectIdentifier stateOrProvinceName = new ObjectIdentifier("2.5.4.8");

    /**
     * Naming attributes
     */
    public static final ObjectIdentifier surname = new ObjectIdentifier("2.5.4.4");
    /**
     * These naming attributes print as GIVENNAME, INITIALS and GENERATION through defaultSymbols
     * and are absent from the two smaller tables.
     */
    public static final ObjectIdentifier givenName = new ObjectIdentifier("2.5.4.42");
    public static final ObjectIdentifier initials = new ObjectIdentifier("2.5.4.43");
    public static final ObjectIdentifier generationQualifier = new ObjectIdentifier("2.5.4.44");

    public static final ObjectIdentifier uniqueIdentifier = new ObjectIdentifier("2.5.4.45");

    public static final ObjectIdentifier businessCategory = new ObjectIdentifier("2.5.4.15");

    public static final ObjectIdentifier postalCode = new ObjectIdentifier("2.5.4.17");

    public static final ObjectIdentifier dnQualifier = new ObjectIdentifier("2.5.4.46");

    public static final ObjectIdentifier pseudonym = new ObjectIdentifier("2.5.4.65");

    /**
     * These five attributes get symbols only in defaultSymbols, so the two smaller tables print
     * them as dotted OIDs.
     */
    public static final ObjectIdentifier dateOfBirth = new ObjectIdentifier("1.3.6.1.5.5.7.9.1");

    public static final ObjectIdentifier placeOfBirth = new ObjectIdentifier("1.3.6.1.5.5.7.9.2");

    public static final ObjectIdentifier gender = new ObjectIdentifier("1.3.6.1.5.5.7.9.3");

    public static final ObjectIdentifier countryOfCitizenship = new ObjectIdentifier("1.3.6.1.5.5.7.9.4");
    public static final ObjectIdentifier countryOfResidence = new ObjectIdentifier("1.3.6.1.5.5.7.9.5");

    public static final ObjectIdentifier nameAtBirth = new ObjectIdentifier("1.3.36.8.3.14");
    public static final ObjectIdentifier postalAddress = new ObjectIdentifier("2.5.4.16");

    /**
     * Both constants are the very identifier objects held in PkcsOids, not new ones.
     */
    public static final ObjectIdentifier telephoneNumber = PkcsOids.telephoneNumber;
    public static final ObjectIdentifier name = PkcsOids.name;

    /**
     * Email address.
     */
    public static final ObjectIdentifier emailAddress = X509Oids.emailAddress;

    /**
     * Both come from X509Oids and print under their own field names through defaultSymbols.
     */
    public static final ObjectIdentifier unstructuredName = X509Oids.unstructuredName;
    public static final ObjectIdentifier unstructuredAddress = X509Oids.unstructuredAddress;

    /**
     * same as emailAddress
     */
    public static final ObjectIdentifier emailAddressAlias = emailAddress;

    /**
     * domain component
     */
    public static final ObjectIdentifier domainComponent = new ObjectIdentifier("0.9.2342.19200300.100.1.25");

    /**
     * LDAP User id.
     */
    public static final ObjectIdentifier userId = new ObjectIdentifier("0.9.2342.19200300.100.1.1");

    /**
     * determines whether or not strings should be processed and printed
     * from back to front.
     */
    public static boolean reverseString = false;

    /**
     * default look up table translating OID values into their common symbols
     */
    public static final Hashtable defaultSymbols = new Hashtable();

    /**
     * look up table translating OID values into their common symbols
     */
    public static final Hashtable rfc2253Symbols = new Hashtable();

    /**
     * look up table translating OID values into their common symbols
     */
    public static final Hashtable rfc1779Symbols = new Hashtable();

    /**
     * look up table translating common symbols into their OIDS.
     */
    public static final Hashtable oidLookup = new Hashtable();

    /**
     * same table as defaultSymbols
     */
    public static final Hashtable defaultSymbolsAlias = defaultSymbols;

    /**
     * same table as oidLookup
     */
    public static final Hashtable oidLookupAlias = oidLookup;

    /**
     * Runs once at class load. defaultSymbols gets a symbol for every identifier constant declared
     * above. rfc2253Symbols holds nine of them and rfc1779Symbols seven, and attributes missing
     * from a table print as dotted OIDs.
     */
    static
    {
        defaultSymbols.put(countryName, "C");
        defaultSymbols.put(organization, "O");
        defaultSymbols.put(title, "T");
        defaultSymbols.put(organizationalUnit, "OU");
        defaultSymbols.put(commonName, "CN");
        defaultSymbols.put(localityName, "L");
        defaultSymbols.put(stateOrProvinceName, "ST");
        defaultSymbols.put(serialNumber, "SERIALNUMBER");
        defaultSymbols.put(emailAddress, "E");
        defaultSymbols.put(domainComponent, "DC");
        defaultSymbols.put(userId, "UID");
        defaultSymbols.put(streetAddress, "STREET");
        defaultSymbols.put(surname, "SURNAME");
        defaultSymbols.put(givenName, "GIVENNAME");
        defaultSymbols.put(initials, "INITIALS");
        defaultSymbols.put(generationQualifier, "GENERATION");
        defaultSymbols.put(unstructuredAddress, "unstructuredAddress");
        defaultSymbols.put(unstructuredName, "unstructuredName");
        defaultSymbols.put(uniqueIdentifier, "UniqueIdentifier");
        defaultSymbols.put(dnQualifier, "DN");
        defaultSymbols.put(pseudonym, "Pseudonym");
        defaultSymbols.put(postalAddress, "PostalAddress");
        defaultSymbols.put(nameAtBirth, "NameAtBirth");
        defaultSymbols.put(countryOfCitizenship, "CountryOfCitizenship");
        defaultSymbols.put(countryOfResidence, "CountryOfResidence");
        defaultSymbols.put(gender, "Gender");
        defaultSymbols.put(placeOfBirth, "PlaceOfBirth");
        defaultSymbols.put(dateOfBirth, "DateOfBirth");
        defaultSymbols.put(postalCode, "PostalCode");
        defaultSymbols.put(businessCategory, "BusinessCategory");
        defaultSymbols.put(telephoneNumber, "TelephoneNumber");
        defaultSymbols.put(name, "Name");

        rfc2253Symbols.put(countryName, "C");
        rfc2253Symbols.put(organization, "O");
        rfc2253Symbols.put(organizationalUnit, "OU");
        rfc2253Symbols.put(commonName, "CN");
        rfc2253Symbols.put(localityName, "L");
        rfc2253Symbols.put(stateOrProvinceName, "ST");
        rfc2253Symbols.put(streetAddress, "STREET");
        rfc2253Symbols.put(domainComponent, "DC");
        rfc2253Symbols.put(userId, "UID");

        rfc1779Symbols.put(countryName, "C");
        rfc1779Symbols.put(organization, "O");
        rfc1779Symbols.put(organizationalUnit, "OU");
        rfc1779Symbols.put(commonName, "CN");
        rfc1779Symbols.put(localityName, "L");
        rfc1779Symbols.put(stateOrProvinceName, "ST");
        rfc1779Symbols.put(streetAddress, "STREET");

        // All keys are lowercase, so a symbol must be lowercased before lookup. Several keys share
        // an OID: "sn" and "serialnumber" both give serialNumber, and "e" and "emailaddress" both
        // give the email OID.
        oidLookup.put("c", countryName);
        oidLookup.put("o", organization);
        oidLookup.put("t", title);
        oidLookup.put("ou", organizationalUnit);
        oidLookup.put("cn", commonName);
        oidLookup.put("l", localityName);
        oidLookup.put("st", stateOrProvinceName);
        oidLookup.put("sn", serialNumber);
        oidLookup.put("serialnumber", serialNumber);
        oidLookup.put("street", streetAddress);
        oidLookup.put("emailaddress", emailAddressAlias);
        oidLookup.put("dc", domainComponent);
        oidLookup.put("e", emailAddressAlias);
        oidLookup.put("uid", userId);
        oidLookup.put("surname", surname);
        oidLookup.put("givenname", givenName);
        oidLookup.put("initials", initials);
        oidLookup.put("generation", generationQualifier);
        oidLookup.put("unstructuredaddress", unstructuredAddress);
        oidLookup.put("unstructuredname", unstructuredName);
        oidLookup.put("uniqueidentifier", uniqueIdentifier);
        oidLookup.put("dn", dnQualifier);
        oidLookup.put("pseudonym", pseudonym);
        oidLookup.put("postaladdress", postalAddress);
        oidLookup.put("nameofbirth", nameAtBirth);
        oidLookup.put("countryofcitizenship", countryOfCitizenship);
        oidLookup.put("countryofresidence", countryOfResidence);
        oidLookup.put("gender", gender);
        oidLookup.put("placeofbirth", placeOfBirth);
        oidLookup.put("dateofbirth", dateOfBirth);
        oidLookup.put("postalcode", postalCode);
        oidLookup.put("businesscategory", businessCategory);
        oidLookup.put("telephonenumber", telephoneNumber);
        oidLookup.put("name", name);
    }

    /**
     * return an X500Name object from the given object.
     *
     * @param obj the object we want converted.
     * @exception IllegalArgumentException if the object cannot be converted.
     */
    public static X500Name getInstance(
        Object  obj)
    {
        // Null is returned as null, and an existing name is returned itself.
        if (obj == null || obj instanceof X500Name)
        {
            return (X500Name)obj;
        }
        else if (obj instanceof Asn1Sequence)
        {
            return new X500Name((Asn1Sequence)obj);
        }

        // Any other type throws, naming its class.
        throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
    }

    /**
     * Only read when no encoded sequence exists. A name built from a sequence never reaches the
     * encoder, because toAsn1Object returns the kept sequence.
     */
    private NameValueEncoder valueEncoder = null;
    /**
     * The sequence this name was parsed from, or the one toAsn1Object built. Once set it is
     * returned as is, so the encoding is built at most once.
     */
    private Asn1Sequence    encoded;
    /**
     * hashCode sets this flag and accumulates into cachedHash; both start as false and 0.
     */
    private boolean                 hashCached;
    private int                     cachedHash;

    /**
     * Entry i of oids, values and added describes the same attribute, in encoded order, so the
     * three vectors always have equal length.
     */
    private Vector  oids = new Vector();
    private Vector  values = new Vector();
    /**
     * TRUE means the attribute shares an RDN set with the one before it; the first attribute of
     * each set holds FALSE.
     */
    private Vector  added = new Vector();

    /**
     * Shared Boolean instances used for the added flags.
     */
    private static final Boolean     TRUE = new Boolean(true);
    private static final Boolean     FALSE = new Boolean(false);

    /**
     * Constructor from Asn1Sequence
     *
     * the principal will be a list of constructed sets, each containing an (OID, String) pair.
     */
    public X500Name(Asn1Sequence  seq)
    {
        // Keeping the parsed sequence lets toAsn1Object hand it back instead of re-encoding the
        // values through the value encoder.
        this.encoded = seq;
        Enumeration e = seq.getObjects();

        while (e.hasMoreElements())
        {
            // Each element of the outer sequence is one RDN, a set of attribute pairs. A set of
            // two pairs yields the flags FALSE then TRUE.
            Asn1Set         set = Asn1Set.getInstance(e.nextElement());

            for (int i = 0; i < set.size(); i++)
            {
                Asn1Sequence    s = Asn1Sequence.getInstance(set.getObjectAt(i));

                // Each attribute must be exactly an (OID, value) pair; any other size rejects the
                // whole name.
                if (s.size() != 2)
                {
                    throw new IllegalArgumentException("badly sized pair");
                }

                oids.addElement(ObjectIdentifier.getInstance(s.getObjectAt(0)));

                Asn1Encodable      de = s.getObjectAt(1);
                // String-bearing values other than universal strings are kept as text. A leading
                // '#' gets a backslash in front, so canonicalize later sees "\#" and does not
                // decode the value.
                if (de instanceof StringSource && !(de instanceof Asn1UniversalString))
                {
                    String  v = ((StringSource)de).getString();
                    if (v.length() > 0 && v.charAt(0) == '#')
                    {
                        values.addElement("\\" + v);
                    }
                    else
                    {
                        values.addElement(v);
                    }
                }
                else
                {
                    // Any other value is stored as '#' followed by BinaryCodec's encoding of its
                    // DER bytes, each output byte turned into one char by bytesToString.
                    values.addElement("#" + bytesToString(BinaryCodec.encode(de.toAsn1Primitive().getEncoded())));
                }

                // The first pair of each set gets FALSE and every later pair TRUE. This is how RDN
                // boundaries survive in the flat vectors.
                added.addElement((i != 0) ? TRUE : FALSE);
            }
        }
    }

    @Override
    public Asn1Primitive toAsn1Object()
    {
        // Rebuilds only when no sequence is held, then keeps the result in encoded.
        if (encoded == null)
        {
            Asn1EncodableVector  vec = new Asn1EncodableVector();
            Asn1EncodableVector  sVec = new Asn1EncodableVector();
            ObjectIdentifier lstOid = null;

            for (int i = 0; i != oids.size(); i++)
            {
                // Each attribute becomes a two-element (OID, value) sequence, with the value
                // produced by valueEncoder for that OID.
                Asn1EncodableVector  v = new Asn1EncodableVector();
                ObjectIdentifier oid = (ObjectIdentifier)oids.elementAt(i);

                v.add(oid);

                String  str = (String)values.elementAt(i);

                v.add(valueEncoder.encodeValue(oid, str));

                // A FALSE flag closes the open set and starts a new one; the first attribute
                // always goes into the initial set. Example: flags F,T,F give the sets {a1,a2} and
                // {a3}. a3 closes {a1,a2}, and {a3} is flushed after the loop.
                if (lstOid == null
                    || ((Boolean)added.elementAt(i)).booleanValue())
                {
                    sVec.add(new DerSequence(v));
                }
                else
                {
                    vec.add(new DerSet(sVec));
                    sVec = new Asn1EncodableVector();

                    sVec.add(new DerSequence(v));
                }

                lstOid = oid;
            }

            // The last open set is always added here, so a name with no attributes encodes as a
            // sequence holding one empty set.
            vec.add(new DerSet(sVec));
            encoded = new DerSequence(vec);
        }

        return encoded;
    }

    @Override
    public int hashCode()
    {
        // The hash is computed once and then returned from the cache.
        if (hashCached)
        {
            return cachedHash;
        }

        hashCached = true;

        for (int i = 0; i != oids.size(); i++)
        {
            String v = (String)values.elementAt(i);

            v = canonicalize(v);

            v = compressSpaces(v);

            // Only values count, not OIDs. XOR ignores order, so the same values in a different
            // attribute order give the same hash, which fits equals ignoring order.
            cachedHash ^= v.hashCode();
        }

        return cachedHash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        // Another name or a raw sequence may be compared; anything else is unequal.
        if (!(obj instanceof X500Name) && !(obj instanceof Asn1Sequence))
        {
            return false;
        }

        Asn1Primitive derO = ((Asn1Encodable)obj).toAsn1Primitive();

        // Fast path: equal ASN.1 forms mean equal names, without any value comparison.
        if (this.toAsn1Primitive().equals(derO))
        {
            return true;
        }

        X500Name other;

        try
        {
            // A sequence is parsed here; an IllegalArgumentException from parsing counts as
            // unequal.
            other = X500Name.getInstance(obj);
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }

        int         orderedSize = oids.size();

        // Names with different attribute counts are never equal; RDN grouping is not compared
        // beyond the fast path.
        if (orderedSize != other.oids.size())
        {
            return false;
        }

        // Marks attributes of the other name already paired, so one of them cannot match two
        // attributes of this name.
        boolean[]   indexUsed = new boolean[orderedSize];
        int         start, end, delta;

        // If the first OIDs match, the walk runs forward, otherwise from the last attribute back.
        // Example: this=[CN=a, O=b], other=[O=b, CN=a]. The first OIDs differ, so i starts at 1:
        // O=b pairs with index 0, then CN=a skips used 0 and pairs with index 1, giving true.
        if (oids.elementAt(0).equals(other.oids.elementAt(0))) // guess forward
        {
            start = 0;
            end = orderedSize;
            delta = 1;
        }
        else // guess reversed
        {
            start = orderedSize - 1;
            end = -1;
            delta = -1;
        }

        for (int i = start; i != end; i += delta)
        {
            boolean found = false;
            ObjectIdentifier         oid = (ObjectIdentifier)oids.elementAt(i);
            String          value = (String)values.elementAt(i);
            for (int j = 0; j < orderedSize; j++)
            {
                if (indexUsed[j])
                {
                    continue;
                }
                else if (oid.equals((ObjectIdentifier)other.oids.elementAt(j))
                        && valuesEqual(value, (String)other.values.elementAt(j)))
                {
                    indexUsed[j] = true;
                    found = true;
                    break;
                }
            }
            // One attribute of this name with no unused, equal counterpart makes the names
            // unequal.
            if (!found)
            {
                return false;
            }
        }

        return true;
    }

    private boolean valuesEqual(
        String v1,
        String v2)
    {
        // Values match if they are equal after canonicalize, or after runs of spaces are also
        // collapsed in both.
        String  s1 = canonicalize(v1);
        String  s2 = canonicalize(v2);

        if (!s1.equals(s2))
        {
            s1 = compressSpaces(s1);
            s2 = compressSpaces(s2);

            if (!s1.equals(s2))
            {
                return false;
            }
        }

        return true;
    }

    private String canonicalize(
        String s)
    {
        // Trims and normalizes the value. A value in '#' form is then decoded, and if it holds a
        // string type it is replaced by that text, trimmed and normalized. An encoded string and
        // the same plain text then compare equal; other '#' values stay as their '#' text.
        String  value = StringUtils.normalize(s.trim());

        if (value.length() > 0 && value.charAt(0) == '#')
        {
            Asn1Object      obj = decodeHashValue(value);

            if (obj instanceof StringSource)
            {
                value = StringUtils.normalize(((StringSource)obj).getString().trim());
            }
        }

        return value;
    }

    private Asn1Object decodeHashValue(String value)
    {
        try
        {
            // Drops the '#' and decodes the rest with BinaryCodec before ASN.1 parsing. An
            // IOException becomes an IllegalStateException, which is not caught in equals or
            // hashCode.
            return Asn1Object.fromByteArray(BinaryCodec.decode(value.substring(1)));
        }
        catch (IOException e)
        {
            throw new IllegalStateException("unknown encoding in name: " + e);
        }
    }

    private String compressSpaces(
        String enc)
    {
        // Keeps the first space of each run and drops the rest; only ' ' counts, so tabs are kept.
        // Example: "a   b" becomes "a b", and an empty string stays empty.
        StringBuffer tmp = new StringBuffer();

        if (enc.length() != 0)
        {
            char    e1 = enc.charAt(0);

            tmp.append(e1);

            for (int index = 1; index < enc.length(); index++)
            {
                char    e2 = enc.charAt(index);

                if (!(e1 == ' ' && e2 == ' '))
                {
                    tmp.append(e2);
                }
                e1 = e2;
            }
        }

        return tmp.toString();
    }

    private void appendAttribute(StringBuffer   buf, Hashtable symbols, ObjectIdentifier oid, String value)
    {
        // Uses the table's symbol when there is one, else the dotted OID from getId.
        String  sym = (String)symbols.get(oid);

        if (sym != null)
        {
            buf.append(sym);
        }
        else
        {
            buf.append(oid.getId());
        }

        buf.append('=');

        // Escaping starts here, so only the value is escaped and the label and '=' stay as they
        // are.
        int start = buf.length();

        buf.append(value);

        int end = buf.length();

        // A value starting with "\#" was already escaped at parse time. Skipping those two chars
        // keeps that backslash from being escaped again.
        if (value.length() >= 2 && value.charAt(0) == '\\' && value.charAt(1) == '#')
        {
            start += 2;
        }

        // Each of , " \ + = < > ; gets a backslash in front. After an insert, start and end each
        // move by one so the scan stays on the shifted original char. Example: "CN=a,b" becomes
        // "CN=a\,b".
        while (start != end)
        {
            if (buf.charAt(start) == ',' || buf.charAt(start) == '"')
            {
                buf.insert(start, "\\");
                start++;
                end++;
            }
            else if (buf.charAt(start) == '\\'
                || buf.charAt(start) == '+' || buf.charAt(start) == '='
                || buf.charAt(start) == '<' || buf.charAt(start) == '>'
                || buf.charAt(start) == ';')
            {
                buf.insert(start, "\\");
                start++;
                end++;
            }
            start++;
        }
    }

    /**
     * convert the structure to a string - if reverse is true the components are written in reverse order.
     * <p>
     * Attributes with a symbol in the given table are written with that symbol, all others with their OID.</p>
     */
    public String toStringWithSymbols(boolean reverse, Hashtable symbols)
    {
        StringBuffer    buf = new StringBuffer();
        Vector          components = new Vector();
        boolean         first = true;
        StringBuffer    rdn = null;

        for (int i = 0; i < oids.size(); i++)
        {
            // A TRUE flag appends the attribute to the current RDN after '+'; a FALSE flag starts
            // a new RDN buffer. Example: flags F,T,F with CN=a, OU=b, O=c give "CN=a+OU=b" and
            // "O=c".
            if (((Boolean)added.elementAt(i)).booleanValue())
            {
                rdn.append('+');
                appendAttribute(rdn, symbols, (ObjectIdentifier)oids.elementAt(i), (String)values.elementAt(i));
            }
            else
            {
                rdn = new StringBuffer();
                appendAttribute(rdn, symbols, (ObjectIdentifier)oids.elementAt(i), (String)values.elementAt(i));
                components.addElement(rdn);
            }
        }

        // RDNs are joined with ',' and no space. reverse changes only the RDN order, not the order
        // inside a multi-valued RDN. Continuing the example, reverse=true gives "O=c,CN=a+OU=b".
        if (reverse)
        {
            for (int i = components.size() - 1; i >= 0; i--)
            {
                if (first)
                {
                    first = false;
                }
                else
                {
                    buf.append(',');
                }

                buf.append(components.elementAt(i).toString());
            }
        }
        else
        {
            for (int i = 0; i < components.size(); i++)
            {
                if (first)
                {
                    first = false;
                }
                else
                {
                    buf.append(',');
                }

                buf.append(components.elementAt(i).toString());
            }
        }

        return buf.toString();
    }

    private String bytesToString(byte[] data)
    {
        char[]  cs = new char[data.length];

        for (int i = 0; i != cs.length; i++)
        {
            // The mask widens each byte to a char from 0 to 255, so byte -1 becomes char 255, not
            // a negative value.
            cs[i] = (char)(data[i] & 0xff);
        }

        return new String(cs);
    }

    @Override
    public String toString()
    {
        // Reads the static reverseString flag, so setting it changes the toString output of every
        // name.
        return toStringWithSymbols(reverseString, defaultSymbols);
    }
}
