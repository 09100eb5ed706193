/*
 * Answers file status queries on a loopback TCP port: a client sends paths one per line and gets
 * each one's numeric status code back on its own line. A daemon thread binds the port, preferring
 * the one saved in the application properties and otherwise picking and saving a random one. It
 * then accepts clients and serves each on a TcpClientHandler thread until interrupted.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcpStatusServer implements Runnable {
	static final Logger log = LoggerFactory.getLogger(TcpStatusServer.class);

	private final FileStatusManager backupManager;

	private Thread serverThread;

	private ServerSocket serverSocket;

	/**
	 * Set once any client has connected and never cleared.
	 */
	private volatile boolean connected = false;

	private int port;
	
	public TcpStatusServer(FileStatusManager backupManager) {
		this.backupManager = backupManager;
	}

	public void start() {
		serverThread = new Thread(this, "TcpBackupStatusServer");
		serverThread.setDaemon(true);
		serverThread.start();
	}

	/**
	 * Tries up to 20 random ports in 52000 to 61999 and rethrows the last failure. The bound port
	 * is saved so the next start tries it first.
	 */
	private void bindRandomPort() throws IOException {
		Random rnd = new Random();
		int i = 19;
		while (i >= 0) {
			port = 52000 + rnd.nextInt(10000);
			try {
				serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
				break;
			} catch (IOException e) {
				if(i == 0)
					throw e;
			}
			i--;
		}
		if(serverSocket.isBound()) {
			log.debug("running TcpBackupStatusServer on port "+serverSocket.getLocalPort());
			savePort(serverSocket.getLocalPort());
		}
	}

	/**
	 * A saved port that cannot be bound falls back to a random one, as does a missing or zero
	 * saved value.
	 */
	private void initialize() throws IOException {
		port = readSavedPort();
		if (port != 0) {
			try {
				serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
				log.debug("running TcpBackupStatusServer on port "+port);
			} catch (IOException e) {
				bindRandomPort();
			}
		} else {
			bindRandomPort();
		}
	}

	private int readSavedPort() {
		String p = AppContext2.properties.getProperty("infoport");
		if (p != null)
			return Integer.parseInt(p);
		return 0;
	}

	private void savePort(int port) throws IOException {
		AppContext2.properties.saveProperty("infoport", String.valueOf(port));
	}

	@Override
	public void run() {
		try {
			// Binding is retried every 10 seconds until it succeeds or the thread is interrupted.
			while(!Thread.currentThread().isInterrupted()) {
				try {
					initialize();
					break;
				} catch (IOException e) {
					log.warn("could not start info server on port "+port+" due to "+e.getMessage()+". Trying again in 10s.", e);
					Thread.sleep(10000);
				}
			}
			// A blocked accept does not react to interruption, so the 2-second timeout lets the
			// loop check the flag.
			serverSocket.setSoTimeout(2000);
			try {
				while (!Thread.interrupted()) {
					try {
						Socket socket = serverSocket.accept();
						new TcpClientHandler(this, socket).start();
						connected = true;
					} catch (SocketTimeoutException e) {
						//check interrupt
					}
				}
			} finally {
				serverSocket.close();
			}
		} catch (InterruptedIOException e) {
		} catch (InterruptedException e) {
			log.error("Could not start tcp backup service", e);
		} catch (IOException e) {
			log.error("Could not start tcp backup service", e);
		}
	}

	/**
	 * Reads until the client closes its side; the writer flushes on each println, so every answer
	 * goes out at once.
	 */
	final void handleConnection(Socket socket) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(socket.getInputStream(), TextEncoding.CHARSET));
		try {
			PrintWriter w = new PrintWriter(socket.getOutputStream(), true);
			try {
				String line = r.readLine();
				while(line != null) {
					SyncState2 fileStatus = backupManager.getStatus(line);
					w.println(String.valueOf(fileStatus.getCode()));
					line = r.readLine();
				}
			} finally {
				w.close();
			}
		} finally {
			r.close();
		}
	}

	public boolean isConnected() {
		return connected;
	}

}
