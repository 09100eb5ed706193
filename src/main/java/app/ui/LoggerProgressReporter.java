/*
 * Progress reporter that only writes to the given SLF4J logger: titles and subtitles at info,
 * failures at warn with their cause; every counting and control call is ignored.
 */
package app.ui;

import org.slf4j.Logger;

public class LoggerProgressReporter extends AbstractProgress {
	private final Logger log;
	/**
	 * Empty, so each log line carries only the title or the failure's stack trace.
	 */
	private final String prefix = "";

	public LoggerProgressReporter(Logger log) {
		this.log = log;
	}

	@Override
	public void advance(long amount) {
		//ignore
	}

	@Override
	public void done() {
		//ignore
	}

	@Override
	public void fail(Throwable cause) {
		log.warn(prefix, cause);
	}

	@Override
	public void setTitle(String title) {
		log.info("{}{}", prefix, title);
	}

	@Override
	public void setSubtitle(String title) {
		log.info("{}{}", prefix, title);
	}

	@Override
	public void setTotal(long total) {
		//ignore
	}

	@Override
	public void setProgress(long progress) {
		//ignore
	}

	@Override
	public void check() {
		//ignore
	}

	@Override
	public void reset() {
		//ignore
	}

}
