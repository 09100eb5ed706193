package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;

/**
 * Hands the report a sync run makes of itself (how many files it looked at and changed) to the
 * sync log, encoded as the message the service takes; the last one is kept.
 */
public class SyncReportSender {
	private final Logger log;
	private volatile Message2 last;

	public SyncReportSender(Logger log) {
		this.log = log;
	}

	public void send(Message2 report) {
		ByteBuffer buffer = ByteBuffer.allocate(4096);
		report.toBytes(buffer);
		buffer.flip();
		last = report;
		log.info("sync report {}: {}", report, BinaryReader.dump(buffer, 256));
	}

	public Message2 getLast() {
		return last;
	}
}
