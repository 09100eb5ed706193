// The stand-in service's HTTP piece-upload endpoint, listening on a loopback address that is a setting.
package storage.service;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Base64;

import org.bouncycastle.util.encoders.Hex;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * HEAD /pieceupload/KEY answers 200; POST /pieceupload/KEY takes the 32 blocks of the piece, each
 * as a flag byte (0 for a zero block) followed by its data. KEY is the URL-safe base64 of the
 * 20-byte piece key and the 8-byte content size.
 */
public class PieceUploadEndpoint {
	/** The address to listen on, host:port; port 0 takes a free one. */
	public static final String ADDRESS_PROPERTY = "storage.upload.address";

	private final PieceStore store;
	private final HttpServer server;

	public PieceUploadEndpoint(PieceStore store, InetSocketAddress address) throws IOException {
		this.store = store;
		server = HttpServer.create(address, 0);
		server.createContext("/pieceupload/", this::handle);
		server.start();
	}

	/** Listens at the address the setting names, on loopback port 0 without it. */
	public static PieceUploadEndpoint start(PieceStore store) throws IOException {
		String address = System.getProperty(ADDRESS_PROPERTY, "127.0.0.1:0");
		int colon = address.lastIndexOf(':');
		return new PieceUploadEndpoint(store,
				new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))));
	}

	/** The base URL the client's upload list names. */
	public String getUrl() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		try {
			byte[] key = Base64.getUrlDecoder().decode(ex.getRequestURI().getPath().substring("/pieceupload/".length()));
			if (key.length != 28) {
				status = 400;
			} else if ("POST".equals(ex.getRequestMethod())) {
				byte[][] blocks = new byte[PieceStore.DATA][];
				try (InputStream body = ex.getRequestBody()) {
					DataInputStream in = new DataInputStream(body);
					for (int i = 0; i < blocks.length; i++) {
						if (in.readByte() != 0) {
							blocks[i] = new byte[PieceStore.BLOCK];
							in.readFully(blocks[i]);
						}
					}
				}
				store.putData(Hex.toHexString(key, 0, 20), blocks);
			} else if (!"HEAD".equals(ex.getRequestMethod())) {
				status = 405;
			}
		} catch (IllegalArgumentException | IOException e) {
			status = 400;
		}
		ex.sendResponseHeaders(status, -1);
		ex.close();
	}
}
