package app.ui;

/**
 * Asks the owner of a shared folder for the key of a user or device, who may then read the folder.
 */
public class KeyRequest extends SyncJob {

	private FolderRef requester;

	public KeyRequest(SharedFolder folder, FolderRef requester) throws Failure {
		super(folder.getOwnerId(), folder.getKey());
		if (!folder.isShared() && !folder.isPublicLinked()) {
			throw new Failure(Messages.getString("MFolder.4")).setKey(folder.getKey());
		}
		this.requester = requester;
	}

	public KeyRequest() {
	}

	@Override
	protected void run(Transaction t) {
		SharedFolder folder = (SharedFolder) t.getTargets()[0];
		String pending = folder.get("keyRequests");
		String id = Long.toString(requester.getId());
		if (pending == null || pending.isEmpty()) {
			folder.set("keyRequests", id);
		} else if (!java.util.Arrays.asList(pending.split(",")).contains(id)) {
			folder.set("keyRequests", pending + "," + id);
		}
	}

	@Override
	public short getType() {
		return 281;
	}
}
