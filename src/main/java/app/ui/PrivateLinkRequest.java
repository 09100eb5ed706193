package app.ui;

/**
 * Makes a private link to a shared folder: a secret token that opens the folder to whoever has it.
 */
public class PrivateLinkRequest extends SyncJob {

	private String token;

	public PrivateLinkRequest(LoadRequest destination, SharedFolder folder) {
		super(folder.getOwnerId(), folder.getKey());
	}

	public PrivateLinkRequest() {
	}

	@Override
	protected void run(Transaction t) {
		SharedFolder folder = (SharedFolder) t.getTargets()[0];
		token = folder.getPrivateLink() != null ? folder.getPrivateLink() : LinkToken.create();
		folder.set("privateLink", token);
	}

	public String getToken() {
		return token;
	}

	@Override
	public short getType() {
		return 278;
	}
}
