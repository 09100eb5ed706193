package app.ui;

/**
 * Stores a new modified time of an item.
 */
public class TouchJob extends SyncJob {
	private final long modified;

	public TouchJob(Asn1Reader item, long modified) {
		super(item);
		this.modified = modified;
	}

	@Override
	protected void run(Transaction t) {
		t.getTargets()[0].setLastModifiedTime(modified);
	}

	@Override
	public short getType() {
		return 288;
	}
}
