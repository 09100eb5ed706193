package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The record of a backup folder: whose it is, which local folder it keeps ("path"), whether another
 * client runs it (passive), its schedule and the versions of its files that were deleted since.
 */
public class BackupFolderInfo extends SharedFolder implements FolderInfo {

	public BackupFolderInfo() {
	}

	/** The rights on the folder, as the record tells them. */
	public BackupFolderInfo getAccess() {
		return this;
	}

	public boolean hasPermission(Permission permission) throws Failure {
		return getPermissions().has(permission);
	}

	public boolean isPassive() {
		return "1".equals(get("passive"));
	}

	public SyncStore getStore() {
		return new SyncStore(this);
	}

	public UserId getOwner() {
		return new UserId(getOwnerId());
	}

	public String getPath() {
		String path = get("path");
		return path == null ? getNameString() : path;
	}

	public FilterMode getFilter() {
		return FilterMode.of(this);
	}

	public BackupFolderInfo getIndex() {
		return this;
	}

	/** The ids of the deleted file versions the folder keeps ("versions", comma separated). */
	public HashSet asSet() {
		HashSet ids = new HashSet();
		for (Object v : listVersions(Integer.MAX_VALUE, 0, false)) {
			ids.add(v);
		}
		return ids;
	}

	public List listVersions(int limit, int offset, boolean reversed) {
		List all = new ArrayList();
		String versions = get("versions");
		if (versions != null && !versions.isEmpty()) {
			for (String v : versions.split(",")) {
				all.add(Long.valueOf(v));
			}
		}
		if (reversed) {
			java.util.Collections.reverse(all);
		}
		int from = Math.min(offset, all.size());
		return new ArrayList(all.subList(from, Math.min(all.size(), from + limit)));
	}

	@Override
	public short getType() {
		return 291;
	}
}
