package app.ui;

/**
 * Holds the reply of one request until it is asked for; a failed exchange is handed out instead.
 */
public class ResultWaiter implements CertificateHolder, CertificateReceiver {
	private Object result;
	private Exception failure;
	private boolean done;

	public void setCertificate(Certificate certificate) {
		setResult(certificate);
	}

	protected synchronized void setResult(Object result) {
		this.result = result;
		done = true;
		notifyAll();
	}

	synchronized void fail(Exception failure) {
		this.failure = failure;
		done = true;
		notifyAll();
	}

	/**
	 * Waits for the reply; null when the exchange failed.
	 */
	protected synchronized Exception await() throws InterruptedException {
		while (!done)
			wait();
		return failure;
	}

	/**
	 * Waits for the reply; an exchange that failed or was interrupted is a ConnectionFailure.
	 */
	public Object getResult() {
		try {
			Exception failed = await();
			if (failed != null)
				throw new ConnectionFailure("request failed", failed);
			return result;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ConnectionFailure("interrupted while waiting for a reply", e);
		}
	}
}
