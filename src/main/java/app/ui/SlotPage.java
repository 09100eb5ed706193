/*
 * Keeps the journal entries of one page in a list and converts them to and from the parent
 * record's single "entries" text field through decode and encode. Adds and reads lock the page,
 * and reads return new lists, so callers can keep a result while entries are added.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The record of one consolidated page of an index: its entries, sorted by name stamp.
 */
public class SlotPage extends ChildrenRoot {

	private final List entries = new ArrayList();
	private FileRef fileRef;

	public SlotPage() {
	}

	public void setFileRef(FileRef fileRef) {
		this.fileRef = fileRef;
	}

	public FileRef getFileRef() {
		return fileRef;
	}

	public synchronized void addEntry(JournalEntry entry) {
		entries.add(entry);
	}

	/** The entries of the page; deleted ones only when asked for. */
	public synchronized List entriesSince(byte[] stamp, boolean includeDeleted) {
		List out = new ArrayList();
		for (Object o : entries) {
			if (includeDeleted || !((JournalEntry) o).isDeleted()) {
				out.add(o);
			}
		}
		return out;
	}

	public synchronized List entriesAt(long stamp) {
		List out = new ArrayList();
		for (Object o : entries) {
			if (((JournalEntry) o).getStamp() == stamp) {
				out.add(o);
			}
		}
		return out;
	}

	@Override
	public short getType() {
		return 47;
	}

	@Override
	protected void decode() {
		// Clearing first keeps a second decode from duplicating entries; an absent or empty field
		// leaves the page empty.
		entries.clear();
		String data = get("entries");
		if (data == null || data.isEmpty()) {
			return;
		}
		// Items are split on commas and their parts on @: the key is read with FolderRef.valueOf,
		// the stamp as a long, and any third part marks the entry deleted.
		for (String e : data.split(",")) {
			String[] p = e.split("@");
			entries.add(new JournalEntry(FolderRef.valueOf(p[0]), Long.parseLong(p[1]), p.length > 2));
		}
	}

	@Override
	protected void encode() {
		StringBuilder b = new StringBuilder();
		for (Object o : entries) {
			JournalEntry e = (JournalEntry) o;
			// Writes key@stamp with @d appended for deleted entries and commas between items,
			// which is the form decode splits; an empty page stores null.
			b.append(b.length() == 0 ? "" : ",").append(e.getKey()).append('@').append(e.getStamp()).append(e.isDeleted() ? "@d" : "");
		}
		set("entries", b.length() == 0 ? null : b.toString());
	}
}
