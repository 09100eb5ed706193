package app.ui;

/**
 * Request that receives the certificate of its reply.
 */
public interface CertificateReceiver {

	void setCertificate(Certificate certificate);
}
