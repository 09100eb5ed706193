package app.ui;

/**
 * Stores one block on a block server; answered with a StoredBlock.
 */
public class StoreRequest extends ServerRequest {
	public Object getResult() throws InterruptedException, InvalidArgumentException, BlockServerFullException,
			BucketNotWritableException, BucketNotFoundException, NoMatchingServerException, BucketInTransferException {
		return await();
	}
}
