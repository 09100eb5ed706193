package app.ui;

/**
 * Deletes an item into the trash of its user: it stays there, with the time of its deletion, until
 * the trash is emptied.
 */
public class TrashJob extends SyncJob {

	private final FolderRef trash;

	public TrashJob(Asn1Reader item, TrashItem trash) {
		super(item);
		this.trash = trash.getKey();
	}

	@Override
	protected void run(Transaction t) {
		FileElement.moveToTrash(t.getTargets()[0], trash);
	}

	@Override
	public short getType() {
		return 294;
	}
}
