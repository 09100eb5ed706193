package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The record of a folder that can be shared: its readers and writers, the group it is shared with,
 * its private and public links, its member folders and its filter element.
 */
public class SharedFolder extends FolderState {

	public SharedFolder() {
	}

	/** A new folder of that name in the parent folder. */
	public SharedFolder(LoadRequest parent, String name) {
		this(parent, name, (byte) 15);
	}

	/** A new folder of that name and element type (a member folder is 30) in the parent folder. */
	public SharedFolder(LoadRequest parent, String name, byte elementType) {
		super(parent, null, elementType);
		setNameString(name);
	}

	public boolean isPublic() throws Failure {
		return "1".equals(get("public"));
	}

	/** Reachable through a link, private or public. */
	public boolean isPublicLinked() {
		return get("privateLink") != null || get("publicLink") != null;
	}

	public String getPrivateLink() {
		return get("privateLink");
	}

	public String getPublicLink() {
		return get("publicLink");
	}

	public boolean isShared() {
		return !getReaders().isEmpty() || !getWriters().isEmpty() || get("group") != null;
	}

	/** Only the owner changes who may see the folder. */
	public boolean canEdit() throws Failure {
		return getRole() == Permissions.OWNER;
	}

	public Permissions getPermissions() throws Failure {
		return getRole();
	}

	public AccessControl getAccessControl() {
		return new AccessControl(this);
	}

	/** The users the folder is shared with, and PUBLIC when it is public; null when none. */
	public Collection getAccessList() {
		List list = new ArrayList();
		for (Object user : getReaders()) {
			list.add(new Asn1Reader((FolderRef) user));
		}
		for (Object user : getWriters()) {
			list.add(new Asn1Reader((FolderRef) user));
		}
		if ("1".equals(get("public"))) {
			list.add(Asn1Reader.PUBLIC);
		}
		return list.isEmpty() ? null : list;
	}

	public SharedFolder getPermissionSet() {
		return this;
	}

	public Set getReaders() {
		return users("readers");
	}

	public Set getWriters() {
		return users("writers");
	}

	/** The users who may read: FolderRefs of users, or their items. */
	public void setReaders(Set readers) throws Failure {
		setUsers("readers", readers);
	}

	public void setWriters(Set writers) throws Failure {
		setUsers("writers", writers);
	}

	private Set users(String field) {
		Set users = new LinkedHashSet();
		String csv = get(field);
		if (csv != null && !csv.isEmpty()) {
			for (String id : csv.split(",")) {
				users.add(new FolderRef((byte) 11, Long.parseLong(id)));
			}
		}
		return users;
	}

	private void setUsers(String field, Set users) throws Failure {
		if (!canEdit()) {
			throw new Failure(Messages.getString("MFolder.4"));
		}
		StringBuilder csv = new StringBuilder();
		for (Object user : users) {
			FolderRef key = user instanceof Item ? ((Item) user).getKey() : (FolderRef) user;
			if (csv.length() > 0) {
				csv.append(',');
			}
			csv.append(key.getId());
		}
		set(field, csv.length() == 0 ? null : csv.toString());
		commitChanges();
	}

	public FolderRef getGroupKey() {
		String group = get("group");
		return group == null ? null : new FolderRef((byte) 12, Long.parseLong(group));
	}

	public void setGroupKey(FolderRef group) {
		set("group", group == null ? null : Long.toString(group.getId()));
	}

	/** The member folders of the users who keep the folder in sync. */
	public Asn1Reader[] getEntries() {
		String csv = get("entries");
		if (csv == null || csv.isEmpty()) {
			return null;
		}
		String[] parts = csv.split(",");
		Asn1Reader[] entries = new Asn1Reader[parts.length];
		for (int i = 0; i < parts.length; i++) {
			entries[i] = Asn1Reader.valueOf(parts[i]);
		}
		return entries;
	}

	public void addEntry(Asn1Reader entry) {
		String csv = get("entries");
		set("entries", csv == null || csv.isEmpty() ? entry.toString() : csv + "," + entry);
	}

	public void removeEntry(Asn1Reader entry) {
		Asn1Reader[] entries = getEntries();
		StringBuilder csv = new StringBuilder();
		if (entries != null) {
			for (Asn1Reader e : entries) {
				if (!e.equals(entry)) {
					csv.append(csv.length() == 0 ? "" : ",").append(e);
				}
			}
		}
		set("entries", csv.length() == 0 ? null : csv.toString());
	}

	/** The key of the folder's filter element, its child of type 37, when it has one. */
	public Asn1Reader getFilterKey() {
		FolderRef filter = getChild((byte) 37);
		return filter == null ? null : getChildEntry(filter);
	}

	/** The filter element bound to the folder, when it has one. */
	@Override
	public Asn1Reader getParentReference() {
		Asn1Reader filter = getFilterKey();
		return filter != null ? filter : super.getParentReference();
	}

	public FolderRef getOwnerKey() {
		return getOwnerId();
	}

	@Override
	public short getType() {
		return 22;
	}
}
