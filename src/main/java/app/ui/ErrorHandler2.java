package app.ui;

/**
 * Receives the problems a store meets while reading. handleError may give up on the store by
 * throwing ReadException, after which the store empties itself; reportError and onError only report.
 */
public interface ErrorHandler2 {
	void handleError(Exception e) throws ReadException;

	void reportError(Exception e);

	/**
	 * A problem met during a bulk read that goes on afterwards.
	 */
	void onError(Exception e) throws ReadException;
}
