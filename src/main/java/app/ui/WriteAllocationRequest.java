package app.ui;

/**
 * Asks room for the buckets of a write layout; answered with a WriteAllocation.
 */
public class WriteAllocationRequest extends ServerRequest {
	public Object getResult() throws InterruptedException, NoWritableBoxException, NoWritableBoxesOnlineException,
			ServerBusyException {
		return await();
	}
}
