package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Short notes on what the client is doing, for the status line of the main window.
 */
public class StatusMessages {

	private static final Logger log = LoggerFactory.getLogger(StatusMessages.class);

	private static volatile String current = "";

	public static void show(String message) {
		current = message;
		log.info(message);
	}

	public static String getCurrent() {
		return current;
	}
}
