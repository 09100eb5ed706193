package app.ui;

import lombok.SneakyThrows;

/**
 * One request to the piece or block servers; the caller waits for the answer, or gets the error
 * the request was failed with. Each kind of request declares the errors it may carry.
 */
public class ServerRequest {
	private Object result;
	private Exception error;
	private boolean done;

	public synchronized void complete(Object result) {
		this.result = result;
		done = true;
		notifyAll();
	}

	public synchronized void fail(Exception error) {
		this.error = error;
		done = true;
		notifyAll();
	}

	@SneakyThrows
	protected synchronized Object await() throws InterruptedException {
		while (!done) {
			wait();
		}
		if (error != null) throw error;
		return result;
	}
}
