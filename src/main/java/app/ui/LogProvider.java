/*
 * Gives each file path a logback logger named "file." plus the path, with one file appender
 * attached the first time, so later calls return the same logger.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

/**
 * Loggers that also write to a file of their own.
 */
public class LogProvider {
	public static synchronized Logger getLogger(String path) {
		LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
		ch.qos.logback.classic.Logger logger = context.getLogger("file." + path);
		// The appender is named by the path, so this check keeps repeated calls from adding a
		// second one; the method being synchronized stops two callers from both passing it.
		if (logger.getAppender(path) == null) {
			PatternLayoutEncoder encoder = new PatternLayoutEncoder();
			encoder.setContext(context);
			encoder.setPattern("%d %-5level %msg%n");
			// The encoder is started before the appender is given it, and the appender is started
			// before it is attached.
			encoder.start();
			FileAppender<ILoggingEvent> appender = new FileAppender<ILoggingEvent>();
			appender.setContext(context);
			appender.setName(path);
			appender.setFile(path);
			appender.setEncoder(encoder);
			appender.start();
			logger.addAppender(appender);
		}
		return logger;
	}
}
