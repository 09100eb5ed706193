package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The users who read a reader folder, as the record's "readers" field lists them.
 */
public class ReaderInfo {

	private final ReaderFolder folder;

	public ReaderInfo(ReaderFolder folder) {
		this.folder = folder;
	}

	public ReaderFolder getFolder() {
		return folder;
	}

	public ReaderInfo getChildSet() {
		return this;
	}

	/** The keys of the readers' user items. */
	public Collection getItems() {
		List keys = new ArrayList();
		String csv = folder.getEntry().get("readers");
		if (csv != null && !csv.isEmpty()) {
			for (String id : csv.split(",")) {
				FolderRef user = new FolderRef((byte) 11, Long.parseLong(id));
				keys.add(new Asn1Reader(user, user));
			}
		}
		return keys;
	}

	/** Stores the readers without the user. */
	void remove(FolderRef user) throws Failure {
		StringBuilder csv = new StringBuilder();
		for (Object o : getItems()) {
			FolderRef key = ((Asn1Reader) o).getKey();
			if (!key.equals(user)) {
				csv.append(csv.length() == 0 ? "" : ",").append(key.getId());
			}
		}
		ReaderEntry entry = folder.getEntry();
		entry.set("readers", csv.length() == 0 ? null : csv.toString());
		entry.commitChanges();
	}
}
