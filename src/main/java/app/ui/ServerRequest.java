package app.ui;

/**
 * One request to the piece or block servers; the caller waits for the answer, or gets the error
 * the request was failed with. Each kind of request declares the errors it may carry.
 */
public class ServerRequest extends PendingResult {

	public void complete(Object result) {
		set(result);
	}

	public void fail(Exception error) {
		setError(error);
	}

	protected Object await() throws InterruptedException {
		return get(0);
	}
}
