/*
 * Thread that hands one accepted socket to the status server and closes the socket afterwards,
 * even when handling fails.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;

class TcpClientHandler extends Thread {

	private final Socket socket;

	final TcpStatusServer server;

	TcpClientHandler(TcpStatusServer server, Socket socket) {
		super("TcpMultiServerThread");
		this.server = server;
		this.socket = socket;
	}

	@Override
	public void run() {
		try {
			try {
				server.handleConnection(socket);
			} finally {
				// An interrupted read is dropped silently; other IO errors are logged as warnings.
				socket.close();
			}
		} catch (InterruptedIOException e) {
			// Thread has been interrupted
		} catch (IOException e) {
			// Can't do anything
			TcpStatusServer.log.warn("Connection " + socket + " closed unexpectedly", e);
		}
	}
}
