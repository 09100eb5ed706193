/*
 * Parses a self-signed certificate made by the JDK's keytool with the app's ASN.1 classes and
 * checks each field against the JDK's own X509Certificate. It then checks name equality and that
 * malformed or wrongly shaped input is refused.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CertificateStructureTest {

	@TempDir
	Path dir;

	/**
	 * Runs keytool from the running JDK's bin folder. Errors are merged into the output, which is
	 * read before waiting so a full pipe cannot stall the process, and shown if the exit code is
	 * not 0.
	 */
	private void keytool(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), output);
	}

	/** A self-signed certificate made by keytool, as DER bytes. */
	private byte[] keytoolCertificate() throws Exception {
		String store = dir.resolve("device.p12").toString();
		keytool("-genkeypair", "-alias", "device", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=Test Device, OU=Lab, O=Example Org, L=Zurich, C=CH", "-keystore", store,
				"-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit");
		Path der = dir.resolve("device.der");
		keytool("-exportcert", "-alias", "device", "-keystore", store, "-storetype", "PKCS12", "-storepass",
				"changeit", "-file", der.toString());
		return Files.readAllBytes(der);
	}

	@Test
	void keytoolCertificateIsParsedIntoSerialNamesAndValidity() throws Exception {
		byte[] der = keytoolCertificate();
		X509Certificate jdk = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));

		// as DeviceRegistry.fetchInvokeResult reads the certificate a device server returns
		Certificate certificate = new Certificate(der);
		CertificateStructure cs = new CertificateStructure(
				(Asn1Sequence) new ResponseParser(certificate.getData()).readObject());

		assertEquals(jdk.getSerialNumber(), cs.getSerialNumber().getValue());
		TbsCertificateStructure tbs = cs.tbsCertificate;
		// The version field counts from 0, so 2 means an X.509 version 3 certificate.
		assertEquals(2, tbs.version.getValue().intValue());
		assertEquals(jdk.getIssuerX500Principal().getName(X500Principal.RFC2253),
				tbs.issuer.toStringWithSymbols(true, X500Name.rfc2253Symbols));
		// The plain form lists the attributes in the reverse of the -dname order given to keytool.
		assertEquals("C=CH,L=Zurich,O=Example Org,OU=Lab,CN=Test Device", tbs.subject.toString());
		// Self-signed, so issuer and subject are the same name.
		assertEquals(tbs.issuer, tbs.subject);
		assertEquals(jdk.getNotBefore(), tbs.validityStart.getDate());
		assertEquals(jdk.getNotAfter(), tbs.validityEnd.getDate());
		// Encoding the parsed structure again must give the exact bytes keytool exported.
		assertArrayEquals(der, cs.toAsn1Primitive().getEncoded());
	}

	@Test
	void namesCompareByValueNotBySpelling() throws Exception {
		// The names differ only in letter case and a doubled space, so they must compare equal and
		// hash alike.
		X500Name a = X500Name.getInstance(new ResponseParser(
				new X500Principal("CN=Test  Device,O=Example").getEncoded()).readObject());
		X500Name b = X500Name.getInstance(new ResponseParser(
				new X500Principal("CN=test device,O=EXAMPLE").getEncoded()).readObject());
		X500Name c = X500Name.getInstance(new ResponseParser(
				new X500Principal("CN=Other,O=Example").getEncoded()).readObject());
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		assertNotEquals(a, c);
	}

	@Test
	void bytesThatAreNotDerAreRefused() {
		// 0x30 opens a SEQUENCE and 0x82 says two length bytes follow, but only one is there; the
		// second array is an INTEGER claiming 5 content bytes with 1 present.
		assertThrows(IOException.class, () -> new ResponseParser(new byte[] { 0x30, (byte) 0x82, 0x01 }).readObject());
		assertThrows(IOException.class, () -> Asn1Object.fromByteArray(new byte[] { 0x02, 0x05, 0x01 }));
	}

	@Test
	void truncatedOrMisshapedCertificateIsRefused() throws Exception {
		byte[] der = keytoolCertificate();
		assertThrows(IOException.class,
				() -> new ResponseParser(Arrays.copyOf(der, der.length / 2)).readObject());

		// A sequence of two integers has the wrong number of parts for a certificate.
		Asn1EncodableVector two = new Asn1EncodableVector();
		two.add(new Asn1Integer(1));
		two.add(new Asn1Integer(2));
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> new CertificateStructure(new DerSequence(two)));
		assertEquals("sequence wrong size for a certificate", e.getMessage());
	}
}
