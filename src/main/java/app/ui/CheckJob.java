package app.ui;

/**
 * Records on an item that its content was checked, with the size it had.
 */
public class CheckJob extends SyncJob {

	private final CheckRequest check;

	public CheckJob(Asn1Reader item, CheckRequest check) {
		super(item);
		this.check = check;
	}

	@Override
	protected void run(Transaction t) {
		t.getTargets()[0].set("checked", check.getContent() + " " + check.getSize());
	}

	@Override
	public short getType() {
		return 296;
	}
}
