package app.ui;

/**
 * Creates a folder, or a link to another folder, in a folder.
 */
public class FolderCreate extends SyncJob {

	private String name;
	private FolderRef link;
	private Asn1Reader created;

	public FolderCreate(DirectoryNode parent, String name, FolderRef link) {
		super(parent.getParentKey(), parent.getKey());
		this.name = name;
		this.link = link;
	}

	public FolderCreate() {
	}

	@Override
	protected void run(Transaction t) {
		LoadRequest parent = (LoadRequest) t.getTargets()[0];
		SharedFolder folder = new SharedFolder(parent, name);
		folder.setLinkTarget(link);
		t.add(folder);
		parent.addChild(folder.getEntryObject());
		created = folder.getEntryObject();
	}

	/** The key of the new folder. */
	public Asn1Reader getCreated() {
		return created;
	}

	@Override
	public short getType() {
		return 274;
	}
}
