package app.ui;

import java.util.ArrayList;
import java.util.List;

import storage.service.ItemRecord;
import storage.service.StorageFault;

/**
 * The contents a file had: its current one and its earlier versions on the service.
 */
public class VersionSet {

	private final FileEntry file;

	public VersionSet(FileEntry file) {
		this.file = file;
	}

	public FileEntry getFile() {
		return file;
	}

	/** The contents of the versions, the current one first when asked for. */
	public List listVersions(boolean includeCurrent) {
		List list = new ArrayList();
		if (includeCurrent) {
			list.add(new StoredContent(file.getContentId(), file.getSize()));
		}
		try {
			long user = QueryDispatcher.getSession().getUserId().getId();
			for (ItemRecord version : QueryDispatcher.getSession().getConnection().getService().versions(user, file.getKey().getId())) {
				list.add(new StoredContent(FileEntry.contentIdOf(version.get("pieces"), version.id), version.size));
			}
		} catch (StorageFault e) {
			throw new StorageException2(e);
		}
		return list;
	}
}
