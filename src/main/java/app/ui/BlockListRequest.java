package app.ui;

/**
 * Asks which buckets of a piece are still missing; answered with their numbers.
 */
public class BlockListRequest extends ServerRequest {
	public Object getResult() throws InterruptedException, InvalidArgumentException {
		return await();
	}
}
