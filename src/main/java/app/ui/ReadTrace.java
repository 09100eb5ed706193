package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Traces the steps of one read, for finding slow reads.
 */
public class ReadTrace {
	private static final Logger log = LoggerFactory.getLogger(ReadTrace.class);
	private final long start = System.currentTimeMillis();

	public void trace(String step) {
		log.trace("{} ms: {}", System.currentTimeMillis() - start, step);
	}
}
