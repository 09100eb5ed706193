package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores a newly made index password in the search settings.
 */
class PasswordSaver {
	private static final Logger log = LoggerFactory.getLogger(PasswordSaver.class);

	private final SearchConfig config;
	private final String password;

	PasswordSaver(SearchConfig config, String password) {
		this.config = config;
		this.password = password;
	}

	/**
	 * A failure is logged: the indexes of this run then cannot be read by the next one.
	 */
	void save() {
		try {
			config.setPassword(password);
		} catch (IOException e) {
			log.warn("Could not save the search password", e);
		}
	}
}
