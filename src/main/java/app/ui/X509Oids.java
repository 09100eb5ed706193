package app.ui;

/**
 * Name attributes of the PKCS #9 arc used in X.509 names.
 */
public interface X509Oids {
	ObjectIdentifier emailAddress = new ObjectIdentifier("1.2.840.113549.1.9.1");
	ObjectIdentifier unstructuredName = new ObjectIdentifier("1.2.840.113549.1.9.2");
	ObjectIdentifier unstructuredAddress = new ObjectIdentifier("1.2.840.113549.1.9.8");
}
