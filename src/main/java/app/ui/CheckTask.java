package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The check of the stored content of items; its listeners log into its log.
 */
public class CheckTask {

	static final Logger log = LoggerFactory.getLogger(CheckTask.class);
}
