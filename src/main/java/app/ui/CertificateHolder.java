package app.ui;

/**
 * Receives the certificate a signature request is answered with.
 */
public interface CertificateHolder {

	void setCertificate(Certificate certificate);
}
