/*
 * Exercises the piece path. A PieceAssembly of 32 blocks goes through HttpPieceUploader to a
 * PieceUploadEndpoint on loopback, or through a DownloadCache whose Scheduler uses a PieceServer
 * over the same PieceStore, and is then read back through the cache. The timing checks set both
 * throttle limits to one rate and require each transfer to take at least 80% of the time that 31
 * blocks need at that rate. Other tests cover the client sending through a redirecting front,
 * rebuilding a lost block, backing off after failed uploads, and a read with no stored piece.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import storage.service.LocalStorageService;
import storage.service.PieceStore;
import storage.service.PieceUploadEndpoint;

/**
 * A piece goes to the HTTP endpoint on loopback, the rest by block, and comes back block by
 * block, at the pace of the throttles; the client sends the files it uploads that way.
 */
class PieceUploaderTest {
	@TempDir
	File tmp;

	private PieceUploadEndpoint endpoint;

	@AfterEach
	void stop() {
		// UploadUrls.urls is a static list that tests add to, so it is emptied here to keep URLs
		// from reaching the next test.
		UploadUrls.urls.clear();
		if (endpoint != null) endpoint.stop();
	}

	@Test
	void pieceUploadsOverHttpAndDownloadsBackThrottled() throws Exception {
		PieceStore store = new PieceStore(LocalStorageService.open(new File(tmp, "service")));
		endpoint = PieceUploadEndpoint.start(store);
		UploadUrls.urls.add(endpoint.getUrl());
		// 4194304 bytes is exactly 32 blocks of 131072 bytes, so every block built by blocks(data)
		// is filled.
		byte[] data = DownloadCacheTest.content(4194304);
		// 8 << 20 is 8388608 bytes, used as the limit for both buffer sizes.
		int rate = 8 << 20;
		ConnectionConfig config = new ConnectionConfig();
		config.setMaxBufferSize(rate);
		config.setReceiveBufferSize(rate);

		// the base blocks alone, over HTTP
		PieceAssembly assembly = new PieceAssembly(blocks(data));
		PieceKey key = assembly.getPieceKey();
		HttpPieceUploader http = new HttpPieceUploader(new Throttle(config, true));
		long start = System.nanoTime();
		http.store(new ProgressState(), new ContentKey[1], key, assembly, assembly.getBlocks(), data.length);
		double seconds = (System.nanoTime() - start) / 1e9;
		// The lower bound is 0.8 * 31 * 131072 / 8388608 = 0.3875 s, so a faster upload fails the
		// test.
		assertTrue(seconds >= 0.8 * 31 * 131072 / rate, "upload took " + seconds + " s");
		// Only the base blocks went over HTTP, so exactly REDUNDANCY blocks are still missing from
		// the store.
		assertEquals(PieceAssembly.REDUNDANCY, store.missing(key.toString(), PieceAssembly.REDUNDANCY).length,
				"only the redundancy is still missing");

		// through the cache: HTTP finds the base there, the redundancy goes by block
		Settings settings = new Settings(config);
		settings.setHttpEnabled(true);
		Scheduler scheduler = new Scheduler(new PieceServer(store));
		DownloadCache cache = new DownloadCache(scheduler, settings, new File(tmp, "cache"), 64L << 20);
		// The HTTP part finds the base already stored, so only the redundancy blocks are sent, by
		// block.
		Transfer t = cache.download(new ProgressState(), new Resource(new ByteArrayInputStream(data)), false);
		assertEquals(key, t.getPieceInfo().getPiece(0));
		assertEquals(0, store.missing(key.toString(), PieceAssembly.REDUNDANCY).length);
		// Coverage 0.0 means none of the content is kept in the local cache after the upload.
		assertEquals(0.0, cache.getCoverage(t.getPieceInfo().getInfoHash(), false), "nothing kept locally");

		// downloaded back block by block, no faster than the receive rate
		start = System.nanoTime();
		// The read back is held to the same 0.3875 s lower bound.
		assertArrayEquals(data, DownloadCacheTest.readAll(cache.createEntry(t.getKey(), data.length)));
		seconds = (System.nanoTime() - start) / 1e9;
		assertTrue(seconds >= 0.8 * 31 * 131072 / rate, "download took " + seconds + " s");
		// Reading the content back fills the cache, so coverage becomes 1.0.
		assertEquals(1.0, cache.getCoverage(t.getPieceInfo().getInfoHash(), false));
		cache.dispose();
	}

	@Test
	void theClientSendsTheBaseOfEachPieceOfAFileOverHttp(@TempDir Path base) throws Exception {
		Main main = MainWindowSupport.start(base);
		MainWindowSupport.login("wes");
		AppContext.getService(ConnectionConfig.class).setMaxBufferSize(8 << 20);
		// a front that sends the client on to the endpoint, and counts the pieces it was asked for
		String target = UploadUrls.urls.get(UploadUrls.urls.size() - 1);
		AtomicInteger asked = new AtomicInteger();
		HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		front.createContext("/pieceupload/", ex -> {
			asked.incrementAndGet();
			ex.getResponseHeaders().add("Location", target + ex.getRequestURI());
			// 302 with response length -1 (no body): the client must follow Location to reach the
			// endpoint.
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		front.start();
		// Index 0 puts the front ahead of the URLs already listed.
		UploadUrls.urls.add(0, "http://127.0.0.1:" + front.getAddress().getPort());
		try {
			File local = base.resolve("film.bin").toFile();
			// 1000 bytes more than the 4194304 that fill the 32 blocks of one assembly.
			Files.write(local.toPath(), DownloadCacheTest.content(4194304 + 1000));
			MainWindowSupport.home().createFile(new FileKey(local), null, null, 0, false);
			FileNode file = MainWindowSupport.home().getChild(new FileExtensionSource("film.bin"));
			UiDriver.waitFor(() -> UploadingDownloadCacheTest.stored(file), 30000);
			// The front received exactly one request before the file counted as stored.
			assertEquals(1, asked.get());
		} finally {
			// Runs even when the wait fails, so the front and the client are always stopped.
			front.stop(0);
			MainWindowSupport.stop(main);
		}
	}

	@Test
	void lostBlockIsRebuiltFromRedundancy() throws Exception {
		File service = new File(tmp, "service");
		PieceStore store = new PieceStore(LocalStorageService.open(service));
		DownloadCache cache = new DownloadCache(new Scheduler(new PieceServer(store)), DownloadCacheTest.fastSettings(),
				new File(tmp, "cache"), 64L << 20);
		byte[] data = DownloadCacheTest.content(4194304);
		Transfer t = cache.download(new ProgressState(), new Resource(new ByteArrayInputStream(data)), false);
		// Deletes the file with suffix .5 for the first piece from the service's pieces directory;
		// the read below must still return the original bytes.
		assertTrue(new File(service, "pieces/" + t.getPieceInfo().getPiece(0) + ".5").delete());
		assertArrayEquals(data, DownloadCacheTest.readAll(cache.createEntry(t.getKey(), data.length)));
		cache.dispose();
	}

	@Test
	void httpUploadBacksOffAfterThreeFailures() throws Exception {
		int port;
		// The socket is bound to a free port and closed again, so nothing listens there and each
		// connection attempt fails.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		UploadUrls.urls.add("http://127.0.0.1:" + port);
		ConnectionConfig config = new ConnectionConfig();
		// Integer.MAX_VALUE leaves the throttle no limit on the failing attempts.
		config.setMaxBufferSize(Integer.MAX_VALUE);
		HttpPieceUploader http = new HttpPieceUploader(new Throttle(config, true));
		PieceAssembly assembly = new PieceAssembly(blocks(DownloadCacheTest.content(200000)));
		// Each of the three attempts is allowed and throws IOException; after the third, canUpload
		// returns false.
		for (int i = 0; i < 3; i++) {
			assertTrue(http.canUpload());
			assertThrows(IOException.class, () -> http.store(new ProgressState(), new ContentKey[1],
					assembly.getPieceKey(), assembly, assembly.getBlocks(), 200000));
		}
		assertFalse(http.canUpload());
	}

	@Test
	void missingPieceFailsTheRead() throws Exception {
		PieceStore store = new PieceStore(LocalStorageService.open(new File(tmp, "service")));
		PieceServer server = new PieceServer(store);
		DownloadCache cache = new DownloadCache(new Scheduler(server), DownloadCacheTest.fastSettings(),
				new File(tmp, "cache"), 64L << 20);
		PieceAssembly assembly = new PieceAssembly(blocks(DownloadCacheTest.content(200000)));
		PieceInfo info = new PieceInfo(new PieceKey[] { assembly.getPieceKey() }, 200000);
		// The server knows the layout of a piece that was never stored, so the read has nowhere to
		// get the data from.
		server.registerLayout(info);
		assertThrows(IOException.class,
				() -> DownloadCacheTest.readAll(cache.createEntry(new ContentKey(info.getInfoHash()), 200000)));
		cache.dispose();
	}

	/**
	 * Splits data into exactly 32 blocks of 131072 bytes, padding with zeros past its end; bytes
	 * after 4194304 are dropped. For 200000 bytes, block 0 is full, block 1 gets 68928 bytes and
	 * then zeros, and blocks 2 to 31 start at 262144 or more and copy nothing.
	 */
	static DataBlock[] blocks(byte[] data) {
		DataBlock[] blocks = new DataBlock[32];
		for (int i = 0; i < 32; i++) {
			byte[] b = new byte[131072];
			int from = i * 131072;
			if (from < data.length) System.arraycopy(data, from, b, 0, Math.min(131072, data.length - from));
			// A block equal to DataBlock.ZERO's raw data is replaced by that shared instance.
			blocks[i] = java.util.Arrays.equals(b, DataBlock.ZERO.getRawData()) ? DataBlock.ZERO : new DataBlock(b);
		}
		return blocks;
	}
}
