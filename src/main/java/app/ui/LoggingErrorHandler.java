package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs every store problem and keeps the store in service.
 */
public class LoggingErrorHandler implements ErrorHandler2 {
	private static final Logger log = LoggerFactory.getLogger(LoggingErrorHandler.class);

	public void handleError(Exception e) {
		log.warn("Store error", e);
	}

	public void reportError(Exception e) {
		log.warn("Store error: " + e.getMessage());
	}

	public void onError(Exception e) {
		log.warn("Skipped while reading: " + e.getMessage());
	}
}
