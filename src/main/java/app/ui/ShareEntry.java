package app.ui;

/**
 * The record of a file shared on its own: the file and who it is open to.
 */
public class ShareEntry extends LoadRequest {

	public ShareEntry() {
	}

	public FolderRef getFileKey() {
		String file = get("file");
		return file == null ? null : FolderRef.valueOf(file);
	}

	public FileAccess getAccess() {
		FolderRef file = getFileKey();
		FileContent content = null;
		if (file != null && getCacheOwner() != null) {
			ChildrenRoot record = getCacheOwner().getChildrenRoot(new Asn1Reader(getOwnerId(), file));
			content = record instanceof FileContent ? (FileContent) record : null;
		}
		return FileAccess.parse(get("access"), content);
	}

	public void setAccess(FileAccess access) {
		set("access", access.toString());
	}

	@Override
	public short getType() {
		return 29;
	}
}
