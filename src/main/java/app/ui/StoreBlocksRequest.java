package app.ui;

/**
 * Reports the blocks just stored; answered with the bucket numbers still missing.
 */
public class StoreBlocksRequest extends ServerRequest {
	public Object getResult() throws InterruptedException, InvalidArgumentException {
		return await();
	}
}
