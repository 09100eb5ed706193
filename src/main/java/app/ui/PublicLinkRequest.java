package app.ui;

/**
 * Makes the public link of a folder that has a link: one anybody may find and open.
 */
public class PublicLinkRequest extends SyncJob {

	private String token;

	public PublicLinkRequest(FolderRef owner, SharedFolder folder) {
		super(owner, folder.getKey());
	}

	public PublicLinkRequest() {
	}

	@Override
	protected void run(Transaction t) {
		SharedFolder folder = (SharedFolder) t.getTargets()[0];
		token = folder.getPublicLink() != null ? folder.getPublicLink() : LinkToken.create();
		folder.set("publicLink", token);
	}

	public String getToken() {
		return token;
	}

	@Override
	public short getType() {
		return 279;
	}
}
