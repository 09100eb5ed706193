// Stand-in for the device status server: on a loopback port it answers device status requests from what LAN discovery sees and certifies the keys it is sent.
package device.status;

import app.ui.Certificate;
import app.ui.CertificateWrapper;
import app.ui.Connection;
import app.ui.DeviceInfoMessage;
import app.ui.DeviceStatus;
import app.ui.FrameListener;
import app.ui.FrameReader;
import app.ui.FrameWriter;
import app.ui.MessageHeader;
import app.ui.MessageSource;
import app.ui.Packet;
import app.ui.QueuedMessage;
import app.ui.Uuid;
import app.ui.UuidRemoval;

import com.wuala.roof.discovery.StandInDevice;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.util.encoders.Hex;

/**
 * Speaks the client's framing: each request frame gets one reply frame with the same sequence
 * number. Status requests (type 14) are answered with DeviceInfoMessage, one status per id;
 * signature requests (type 20) with CertificateWrapper, an X.509 certificate for the key they carry
 * with a fresh serial number.
 */
public class StatusServer {
	private final ServerSocketChannel server;
	private final KeyPair key;
	private final SecureRandom random = new SecureRandom();

	/**
	 * Listens on the loopback port (0 picks a free one) until closed.
	 */
	public StatusServer(int port) throws IOException {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			key = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		server = ServerSocketChannel.open();
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		Thread acceptor = new Thread(this::accept, "StatusServer");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return server.socket().getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	private void accept() {
		try {
			while (true) {
				SocketChannel channel = server.accept();
				Thread t = new Thread(() -> serve(channel), "StatusServer " + channel.socket().getPort());
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(SocketChannel channel) {
		Session session = new Session(channel);
		FrameReader reader = new FrameReader(session);
		FrameWriter writer = new FrameWriter(session);
		try {
			while (true) {
				reader.readFrom(channel);
				if (session.request != null) {
					Packet reply = answer(session.header.getType(), session.request);
					session.request = null;
					writer.enqueue(new QueuedMessage(reply, null, session.header.getSeqNum()));
					while (writer.hasPendingData())
						writer.writeTo(channel);
				}
			}
		} catch (IOException | GeneralSecurityException e) {
			// the client went away or sent what this server does not answer
		} finally {
			try {
				channel.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private Packet answer(byte type, ByteBuffer body) throws IOException, GeneralSecurityException {
		switch (type) {
			case 14:
				Uuid[] ids = new UuidRemoval(body).getUuids();
				DeviceStatus[] statuses = new DeviceStatus[ids.length];
				for (int i = 0; i < ids.length; i++)
					statuses[i] = StandInDevice.isOnline(ids[i]) ? DeviceStatus.ONLINE : DeviceStatus.OFFLINE;
				return new DeviceInfoMessage(new Uuid[][] { ids }, statuses);
			case 20:
				return new CertificateWrapper(new Certificate(certify(body)));
			default:
				throw new IOException("no answer to packet type " + type);
		}
	}

	/**
	 * The body of a signature request: type, then start marker, public key and end marker, each
	 * after a presence byte; a key is format 1, a short kind, a short length and its DER form.
	 */
	private byte[] certify(ByteBuffer body) throws IOException, GeneralSecurityException {
		body.get();
		byte[] marker = new byte[16];
		if (body.get() != 0)
			body.get(marker);
		if (body.get() == 0 || body.get() != 1)
			throw new IOException("signature request without a key");
		body.getShort();
		byte[] encoded = new byte[body.getShort() & 0xffff];
		body.get(encoded);

		AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption);
		V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
		tbs.setSerialNumber(new ASN1Integer(new BigInteger(63, random)));
		tbs.setIssuer(new X500Name("CN=device server"));
		tbs.setSubject(new X500Name("CN=" + Hex.toHexString(marker)));
		tbs.setStartDate(new Time(new Date()));
		tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)));
		tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(encoded));
		tbs.setSignature(algorithm);
		TBSCertificate certificate = tbs.generateTBSCertificate();

		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(key.getPrivate());
		signer.update(certificate.getEncoded(ASN1Encoding.DER));
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(certificate);
		v.add(algorithm);
		v.add(new DERBitString(signer.sign()));
		return new DERSequence(v).getEncoded(ASN1Encoding.DER);
	}

	private static class Session implements FrameListener, MessageSource {
		private final SocketChannel channel;
		MessageHeader header;
		ByteBuffer request;

		Session(SocketChannel channel) {
			this.channel = channel;
		}

		public boolean isActive() {
			return channel.isOpen();
		}

		public void onFrame(MessageHeader header, ByteBuffer body, SocketAddress from) {
			this.header = header;
			request = ByteBuffer.allocate(body.remaining());
			request.put(body.duplicate());
			request.flip();
		}

		public Connection findConnection(long sessionId) {
			return null;
		}
	}
}
