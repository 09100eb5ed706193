/*
 * Holds the access entries of a shared file, each a user reference with a role, together with the
 * shared content; parse and toString turn the entries into text and back, and equality and hashing
 * look at the entries only, never at the content.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Who a shared file is open to, and the file's content it shares.
 */
public class FileAccess {

	/** The field holding the shared content. */
	public static final byte CONTENT = 1;

	private final AccessEntry[] entries;
	private final FileContent content;

	public FileAccess(AccessEntry[] entries, FileContent content) {
		// Cloned so the caller's array cannot change these entries; getEntries clones again on the
		// way out.
		this.entries = entries.clone();
		this.content = content;
	}

	/** Parses the form toString writes: "user=ROLE,...". */
	public static FileAccess parse(String text, FileContent content) {
		List list = new ArrayList();
		if (text != null && !text.isEmpty()) {
			for (String part : text.split(",")) {
				int eq = part.indexOf('=');
				// For "42=X" the user is a FolderRef of kind 11 with number 42, and the role is
				// Permissions.valueOf("X"), which throws for an unknown name.
				list.add(new AccessEntry(new FolderRef((byte) 11, Long.parseLong(part.substring(0, eq))),
						Permissions.valueOf(part.substring(eq + 1))));
			}
		}
		return new FileAccess((AccessEntry[]) list.toArray(new AccessEntry[list.size()]), content);
	}

	public AccessEntry[] getEntries() {
		return entries.clone();
	}

	public Object getField(byte field) {
		return field == CONTENT ? content : null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FileAccess && Arrays.equals(((FileAccess) o).entries, entries);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(entries);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (AccessEntry e : entries) {
			// A comma goes before every entry but the first.
			b.append(b.length() == 0 ? "" : ",").append(e);
		}
		return b.toString();
	}
}
