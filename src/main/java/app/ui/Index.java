package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An index made of slots plus a journal of the changes not yet consolidated into them.
 */
public class Index extends ChildrenRoot implements IndexedNode {
	
	/** Data index slots, ordered by stamp. */
	private Slot[] slots;
	/** Slots waiting to be taken by {@link #takePending()}. */
	private Slot[] pendingSlots;
	/** Journal entries. */
	private Journal journal;
	/** The number of entries in the journal list. */
	private int journalSize;
	/** The most recent consolidated stamp. */
	private int consolidationStamp;
	/** The number of active entries, that is, entries which are not marked deleted. */
	private int activeCount;
	/** The number of entries including deleted entries. */
	private int entryCount;
	private Metadata metadata;

	/**
	 * Creates an index for the given request.
	 * 
	 * @param lq
	 *            the request for this index.
	 */
	public Index(LoadRequest lq) {
		super(lq, lq.getIdentity(), (byte) 46);
		this.journal = new Journal();
		this.journalSize = 0;
		this.consolidationStamp = currentStamp();
		this.activeCount = 0;
		this.entryCount = 0;
		this.metadata = new Metadata(Environment.current(), getContext());
	}

	/**
	 * Gets the active count field.
	 *
	 * @return the active count field.
	 */
	public int getActiveCount() {
		return activeCount;
	}

	/**
	 * Gets the entry count field.
	 *
	 * @return the entry count field.
	 */
	public int getEntryCount() {
		return entryCount;
	}

	/**
	 * Gets the latest consolidation stamp.
	 * 
	 * @return the latest consolidation stamp.
	 */
	public int getConsolidationStamp() {
		return consolidationStamp;
	}


	/**
	 * Add an entry to the data index.
	 * 
	 * @param key
	 *            the reference to the key which is being added
	 * @param stamp
	 *            the increment stamp for this entry
	 */
	public void add(FolderRef key, final long stamp) {
		this.journal.add(key, stamp);
		this.activeCount++;
		this.entryCount++;
		this.journalSize++;
		takePending();
	}

	/**
	 * Look for a key using the index.
	 * 
	 * @param key
	 *            the reference to the key which we are looking for
	 * 
	 * @return reference to the found object
	 */
	public FileRef find(FolderRef key) {
		if ( this.slots != null ) for (Slot e : this.slots) {
			if ( e.getKey().equals(key) ) return e.getFileRef();
		}
		if ( this.pendingSlots != null ) for (Slot e : this.pendingSlots) {
			if ( e.getKey().equals(key) ) return e.getFileRef();
		} else {
			return null;
		}

		return null; // We didn't find it.
	}

	/**
	 * Remove an already deleted entry from the data index. The active count stays the same.
	 *
	 * @param key
	 *            the reference to the key which is being removed
	 * @param stamp
	 *            the stamp of this operation
	 */
	public void discard(FolderRef key, final long stamp) {
		assert (this.entryCount > this.activeCount);
		this.journal.remove(key, stamp);
		this.entryCount--;
		this.journalSize++;
		takePending();
	}

	/**
	 * Remove an active entry from the data index.
	 * 
	 * @param key
	 *            the reference to the key which is being deleted
	 * @param stamp
	 *            the stamp of this delete operation
	 */
	public void delete(FolderRef key, final long stamp) {
		this.journal.remove(key, stamp);
		this.activeCount--;
		this.entryCount--;
		this.journalSize++;
		takePending();
	}

	/**
	 * Removes the entries matching the specified keys. This is equivalent to deleting rather than marking.
	 * <p>
	 * This method also updates the counts and the journal size.
	 *
	 * @param cm
	 *            the {@link CacheOwner} to load slots from
	 * @param keys
	 *            the keys
	 */
	public void removeKeys(CacheOwner cm, FolderRef... keys) {
		Set ref = new HashSet(Arrays.asList(keys));
		for (JournalEntry e : (List<JournalEntry>) collect(true, Stamps.ORIGIN, cm)) {
			if ( ref.contains(e.getKey()) ) {
				this.journal.remove(e.getKey(), e.getStamp());
				if ( !e.isDeleted() ) this.activeCount--;
				this.entryCount--;
				this.journalSize++;
			}
		}
		assert (this.entryCount >= this.activeCount);
		takePending();
	}

	/**
	 * Mark the specified key as deleted but do not remove it.
	 * <p>
	 * This method also updates the active count and the journal size.
	 *
	 * @param key
	 *            the key
	 * @param stamp
	 *            the stamp
	 */
	public void evict(FolderRef key, final long stamp) {
		this.journal.markDeleted(key, stamp);
		this.activeCount--;
		this.journalSize++;
		takePending();
	}

	/**
	 * Find the index of the last slot whose stamp is not after the given stamp.
	 *
	 * @param stamp
	 *            the stamp
	 * 
	 * @return the slot index, or -1 if there is none
	 */
	private int findSlot(final long stamp) {
		if ( this.slots == null ) return -1;

		int n = Arrays.binarySearch(this.slots, stamp, new EntryKeyComparator(this));
		if ( n < 0 ) n = -n - 2;
		return n;
	}

	/**
	 * The keys of all slots of this data index.
	 * 
	 * @return List<FolderRef> the folder refs.
	 */
	public List keys() {
		final List s = new ArrayList();
		if ( this.slots == null ) return s;
		for (Slot e : this.slots) {
			s.add(e.getKey());
		}
		return s;
	}

	/**
	 * Collect entries from this data index. This method passes through to
	 * {@link #visit(boolean, byte[], EntrySink, CacheOwner, boolean)}
	 * 
	 * @param includeDeleted
	 *            if true, deleted entries will <i>not</i> be excluded.
	 * @param stamp
	 *            the date/time stamp for this operation.
	 * @param cm
	 *            the cm
	 * 
	 * @return the sync entry list
	 */
	public List collect(boolean includeDeleted, byte[] stamp, final CacheOwner cm) {
		assert (cm != null);
		List entries = new ArrayList();
		try {
			if ( false ) {
				throw (InterruptedException) null;
			}
			visit(includeDeleted, stamp, new ListCollector(this, entries), cm, false);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return entries;
	}

	/**
	 * Return a collection of the keys which are active in this data index. This method passes through to
	 * {@link #visit(boolean, byte[], EntrySink, CacheOwner, boolean)}
	 * 
	 * @param includeDeleted
	 *            false to exclude deleted entries
	 * @param stamp
	 *            the date/time stamp for this operation.
	 * @param cm
	 *            the cm
	 * 
	 * @return Collection of the active keys.
	 */
	public Collection scan(boolean includeDeleted, byte[] stamp, final CacheOwner cm) {
		try {
			if ( false ) {
				throw (InterruptedException) null;
			}
			return scanInto(null, includeDeleted, stamp, cm, false);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Scan, filtering by a target filter. Only keys that match the target will be accepted.
	 * 
	 * @param t
	 *            filter the matching criteria.
	 * @param includeDeleted
	 *            false to exclude deleted entries
	 * @param stamp
	 *            the date/time stamp for this operation.
	 * @param cm
	 *            the cm
	 * 
	 * @return a collection of keys that match
	 */
	public Collection scanFiltered(Target t, boolean includeDeleted, byte[] stamp, final CacheOwner cm) {
		try {
			if ( false ) {
				throw (InterruptedException) null;
			}
			return scanInto(t, includeDeleted, stamp, cm, false);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Scan with this node's own cache owner.
	 *
	 * @param t
	 *            filter the matching criteria.
	 * @param includeDeleted
	 *            false to exclude deleted entries
	 * @param stamp
	 *            the date/time stamp for this operation.
	 * 
	 * @return a collection of keys that match
	 */
	public Collection scanWithin(Target t, boolean includeDeleted, byte[] stamp) {
		return scanInto(t, includeDeleted, stamp, getCacheOwner(), true);
	}

	/**
	 * Scan into a new collection.
	 *
	 * @param t
	 *            filter the matching criteria.
	 * @param includeDeleted
	 *            false to exclude deleted entries
	 * @param stamp
	 *            the date/time stamp for this operation.
	 * @param cm
	 *            the cm
	 * @return a collection of keys that match
	 */
	private Collection scanInto(Target t, boolean includeDeleted, byte[] stamp, CacheOwner cm, boolean perm) {
		List c = new ArrayList();
		visit(
			includeDeleted,
			stamp == null || stamp.length == 0 ? Stamps.ORIGIN : stamp,
			new FilteredCollector(this, t, c),
			cm,
			perm
		);
		return c;
	}

	/**
	 * Creates the change event.
	 * 
	 * @return the change event, or null if it could not be created
	 */
	@Override
	public ChangeEvent createView() {
		try {
			if ( false ) {
				throw (AuditFailureException) null;
			}
			return new ChangeEvent(getSource(), this, ChangeType.GENERAL);
		} catch (AuditFailureException ex) {
			return null;
		}
	}

	/**
	 * Read the journal and the slots from a given stamp.
	 *
	 * @param includeDeleted
	 *            include deleted entries
	 * @param stamp
	 *            earliest date/time stamp in the journal
	 * @param sink the sink
	 * @param cm
	 *            the owner to load slots from
	 * @param perm
	 *            passed on when loading slots
	 */
	private void visit(boolean includeDeleted, byte[] stamp, EntrySink sink, CacheOwner cm, boolean perm) {

		assert (cm != null);
		Set encounteredEntries = new HashSet();

		// Scan myJournal
		for (JournalRecord jr : (List<JournalRecord>) this.journal.entriesSince(stamp)) {

			JournalEntry je = jr.getEntry();
			encounteredEntries.add(je.getKey());
			// Is this entry deleted?
			if ( !jr.isRemoval() && (!je.isDeleted() || includeDeleted) ) sink.accept(je);
		}

		// If there are no slots, we are all done
		if ( this.slots == null ) return;

		// For each slot, scan the slot and add any new entries
		for (Slot slot : this.slots) {
			SlotPage page;
			if ( cm instanceof SlotCache ) {
				page = (SlotPage) ((SlotCache) cm).getSlot(getContainer(), slot.getKey());
				page.setFileRef(find(page.getKey()));
			} else if ( perm ) {
				page = (SlotPage) cm.loadPinned(this, new Asn1Reader(getContainer(), slot.getKey()), true);
			} else {
				page = (SlotPage) cm.load(this, new Asn1Reader(getContainer(), slot.getKey()));
			}
			for (JournalEntry je : (List<JournalEntry>) page.entriesSince(stamp, includeDeleted)) {
				if ( !encounteredEntries.contains(je.getKey()) ) sink.accept(je);
			}

		}

		return;
	}

	/**
	 * Returns the key of the slot for the specified stamp.
	 *
	 * @param stamp
	 *            the stamp
	 * @return the folder ref
	 */
	public FolderRef keyAt(long stamp) {
		int slot = findSlot(stamp);
		if ( slot < 0 ) return null;
		return this.slots[slot].getKey();
	}

	/**
	 * Returns the journal entries with the specified stamp. If there is more than one entry with the same stamp, they
	 * will all be returned.
	 * Note that keysAt is different to keysForStamp. keysAt just looks at the journal.
	 *
	 * @param stamp
	 *            the stamp
	 * @param includeDeleted
	 *            true to include deleted entries
	 * @return the journal entry list
	 */
	public List keysAt(long stamp, boolean includeDeleted) {
		List jes = new ArrayList();
		for (JournalRecord jr : (List<JournalRecord>) readJournal(null)) {
			if ( jr.getStamp() == stamp ) {

				if ( jr.isRemoval() ) {
					continue;
				}
				if ( !includeDeleted && jr.getEntry().isDeleted() ) {
					continue;
				}
				jes.add(jr.getEntry());
			}
		}
		return jes;
	}

	/**
	 * Constructs a list of the journal entries.
	 *
	 * @param stamp
	 *            the stamp
	 * @return the journal entries
	 */
	public List readJournal(byte[] stamp) {
		return this.journal.entriesSince(stamp);
	}

	/**
	 * Returns a list of keys which have an entry with the specified stamp.
	 * Note that keysAt is different to keysForStamp. keysAt just looks at the journal. This method will also consider
	 * keys that are in the given slot.
	 *
	 * @param stamp
	 *            the stamp
	 * @param page
	 *            the slot to consider
	 * @param includeDeleted
	 *            true to include deleted entries
	 * @return the folder ref list
	 */
	public List keysForStamp(long stamp, SlotPage page, boolean includeDeleted) {

		// First, scan the journal; keys removed there are remembered so the slot cannot bring them back.

		List journalEntries = this.journal.entriesAt(stamp);
		Set invalidKeys = new HashSet();
		List keys = new ArrayList();

		for (JournalRecord jr : (List<JournalRecord>) journalEntries) {
			if ( jr.isRemoval() ) {
				invalidKeys.add(jr.getEntry().getKey());
				continue;
			}
			if ( !includeDeleted && jr.getEntry().isDeleted() ) {
				continue;
			}
			keys.add(jr.getEntry().getKey());
		}

		// Scan the slot, and exclude keys which are in our invalid list
		for (JournalEntry je : (List<JournalEntry>) page.entriesAt(stamp)) {
			if ( invalidKeys.contains(je.getKey()) ) continue;
			if ( !includeDeleted && je.isDeleted() ) continue;
			if ( !keys.contains(je.getKey()) ) keys.add(je.getKey());
		}

		return keys;
	}

	/**
	 * Resolve the entries at a stamp. This method will consult the journal and slots to determine which entries should
	 * be returned for the specified stamp.
	 *
	 * @param stamp
	 *            the stamp
	 * @param includeDeleted
	 *            true to include deleted entries
	 * @return the journal entries
	 * @throws NodeLoadException
	 */
	private List resolveLatest(long stamp, boolean includeDeleted) throws NodeLoadException {

		// Scan the journal looking for entries with this stamp. Keys that were removed (or deleted, when deleted
		// entries are excluded) are remembered and ignored when the slot is searched afterwards.

		Set invalidKeys = new HashSet();
		List keys = new ArrayList();
		// Find the key in the journal
		for (JournalRecord jr : (List<JournalRecord>) this.journal.entriesAt(stamp)) {
			if ( jr.isRemoval() ) {
				// This is a "remove" operation, the key is now invalid.
				invalidKeys.add(jr.getEntry().getKey());
				continue;
			}
			if ( jr.getEntry().isDeleted() && !includeDeleted ) {
				// This is not a "remove" operation, but the entry is still deleted.
				invalidKeys.add(jr.getEntry().getKey());
				continue;
			}

			// This is a valid candidate key
			if ( !includeDeleted ) {
				return Collections.singletonList(jr.getEntry());
			} else {
				keys.add(jr.getEntry());
			}
		}

		// Look in the slot
		FolderRef slotKey = keyAt(stamp);

		if ( slotKey != null ) {
			SlotPage page = (SlotPage) getCacheOwner().loadNode(getParentNode(), getContainer(), slotKey, false);
			for (JournalEntry je : (List<JournalEntry>) page.entriesAt(stamp)) {
				if ( invalidKeys.contains(je.getKey()) ) continue;
				if ( !includeDeleted && je.isDeleted() ) continue;
				keys.add(je);
			}
		}

		return keys;
	}

	/**
	 * Two indexes match when they have equal slots and journals of the same size.
	 * 
	 * @param root
	 * @return true if this object is logically equal to the object passed in.
	 */
	@Override
	public boolean matches(ChildrenRoot root) {
		Index that = (Index) root;
		// check slots
		if ( !ArrayUtils.equals(that.slots, this.slots) ) return false;

		// check journal
		if ( that.journal.size() != this.journal.size() ) return false;

		return true;
	}

	/**
	 * Returns the pending slots and clears them.
	 *
	 * @return the pending slots, or null
	 */
	public Slot[] takePending() {
		try {
			return this.pendingSlots;
		} finally {
			this.pendingSlots = null;
		}
	}

	/**
	 * Copies this index onto the given node, merging the journal of that node.
	 * 
	 * @return the node as modified
	 */
	@Override
	public ChildrenRoot copyTo(final ChildrenRoot counter) {
		final Index c = (Index) super.copyTo(counter);
		Index i = (Index) counter;
		c.mergeFrom(i);
		c.journal.trimTo(c.consolidationStamp);
		c.pendingSlots = i.pendingSlots;

		return c;
	}

	public void mergeFrom(Index b) {
		assert (this.consolidationStamp <= b.consolidationStamp);
		if ( this.consolidationStamp < b.consolidationStamp ) {
			this.slots = b.slots != null ? b.slots.clone() : null;
			this.journal.merge(this.consolidationStamp, b.journal);
			this.journalSize = this.journal.size();
			this.consolidationStamp = b.consolidationStamp;
		}
	}

	/**
	 * Return the first active entry's key with the specified stamp. This method will consult the journal and the slot.
	 * 
	 * @param stamp
	 * @return the first key with the requested date/time stamp.
	 * @throws NodeLoadException
	 */
	public FolderRef firstKeyAt(final long stamp) throws NodeLoadException {

		List keys = resolveLatest(stamp, false);
		if ( keys.size() == 0 ) return null;
		JournalEntry je = (JournalEntry) keys.get(0);

		return je.getKey();
	}

	/**
	 * Looks up the deleted flag of the specified folder ref among the journal entries for the specified stamp.
	 *
	 * @param folderRef
	 *            the folder ref
	 * @param stamp
	 *            the stamp
	 * @return the flag, or null if there is no such entry
	 */
	public Boolean lookupFlag(FolderRef folderRef, long stamp) {
		List keys = this.keysAt(stamp, true);
		for (JournalEntry key : (List<JournalEntry>) keys) {
			if ( key.getKey().equals(folderRef) ) { return key.isDeleted(); }
		}
		return null;
	}

	/**
	 * Whether the journal holds a removed or deleted entry at the stamp.
	 *
	 * @param stamp
	 *            the stamp
	 * @return true, if successful
	 */
	public boolean hasLiveEntries(long stamp) {
		List jrs = this.journal.entriesAt(stamp);
		for (JournalRecord jr : (List<JournalRecord>) jrs) {
			if ( jr.isRemoval() ) {
				return true;
			}
			if ( jr.getEntry().isDeleted() ) {
				return true;
			}
		}
		return false;

	}

	/**
	 * @return the type code of an index.
	 */
	@Override
	public short getType() {
		return 23;
	}
	
	@Override
	public void restoreFrom(ChildrenRoot other) {
		assert (other.getKey().equals(getHomeKey())) : getHomeKey() + ", " + getKey() + ", " + other.getKey();
		setIdentity(((LoadRequest) other).getIdentity());
	}

	@Override
	public ChildrenRoot copy() {
		Index copy = (Index) super.copy();
		copy.slots = slots;
		copy.journal = journal.duplicate();
		copy.journalSize = journalSize;
		copy.consolidationStamp = consolidationStamp;

		return copy;
	}

	/**
	 * Returns a human readable string describing this object.
	 * 
	 * @return a string.
	 */
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(super.toString());
		buf.append("; ");
		buf.append("latest consolidation stamp: ").append(this.consolidationStamp);
		buf.append("; ");
		buf.append("journalSize: ").append(this.journalSize);

		return buf.toString();
	}

	public Index() {
	}

	@Override
	public int readFields(ByteBuffer input) {
		int start = super.readFields(input);
		int n = input.get();
		int length, tag, tempBufferIndex;
		for (int i = 0; i < n; i++) {
			length = FieldCodec.readSize(input);
			tag = input.getInt();
			tempBufferIndex = input.position();
			switch (tag) {
				case 1807105587:
					int len1 = FieldCodec.readCount(input);
					this.slots = new Slot[len1];
					for (int i1 = 0; i1 < len1; i1++) {
						Slot slot = (Slot) Record.readRecord(input);

						this.slots[i1] = slot;
					}
					break;
				case -1419464905:
					this.journal = (Journal) Record.readRecord(input);
					break;
				case -22835240:
					this.journalSize = FieldCodec.readInt(input);
					break;
				case -431838971:
					this.activeCount = FieldCodec.readInt(input);
					break;
				case -1546894035:
					int len = FieldCodec.readCount(input);
					this.pendingSlots = new Slot[len];
					for (int i1 = 0; i1 < len; i1++) {
						Slot slot = (Slot) Record.readRecord(input);

						this.pendingSlots[i1] = slot;
					}
					break;
				case 1368461443:
					this.entryCount = FieldCodec.readInt(input);
					break;
				case -1130614184:
					this.metadata = Metadata.readMetadata(input);
					break;
				case -1325678169:
					this.consolidationStamp = FieldCodec.readInt(input);
					break;
				default:
					skipField(input, length, tag, start);
					break;
			}
			finishField(input, tempBufferIndex, length, tag);
		}
		return start += 1;
	}

	@Override
	public int writeFields(ByteBuffer buffer1, ByteBuffer buffer2) {
		int start = super.writeFields(buffer1, buffer2);
		// Each buffer keeps its own count of written fields.
		byte numberOfFieldsWritten;
		byte secondaryFieldsWritten;
		int tmp1 = start;
		// Initially, no fields are written.
		numberOfFieldsWritten = 0;
		secondaryFieldsWritten = 0;
		int lastPosition = beginFields(buffer1);
		int lastPosition1 = reserveSecondaryFieldCount(buffer2);
		if ( this.slots != null ) {
			secondaryFieldsWritten++;
			int jj = beginField(buffer2, 1807105587);
			// Write the length first (That's how it's read back.)
			FieldCodec.writeCount(this.slots.length, buffer2);
			for (Slot to : this.slots) {
				to.toBytes(buffer2);
			}
			endField(buffer2, jj);
		}
		if ( this.journal != null ) {
			secondaryFieldsWritten++;
			int jjj = beginField(buffer2, -1419464905);
			this.journal.toBytes(buffer2);
			endField(buffer2, jjj);
		}
		numberOfFieldsWritten++;
		int back1 = beginField(buffer1, -22835240);
		FieldCodec.writeInt(this.journalSize, buffer1);
		endField(buffer1, back1);
		secondaryFieldsWritten++;
		int back101 = beginField(buffer2, -431838971);
		FieldCodec.writeInt(this.activeCount, buffer2);
		endField(buffer2, back101);
		if ( this.pendingSlots != null ) {
			secondaryFieldsWritten++;
			int jjjj = beginField(buffer2, -1546894035);
			// Write the length first (That's how it's read back.)
			FieldCodec.writeCount(pendingSlots.length, buffer2);
			for (Slot to : pendingSlots) {
				to.toBytes(buffer2);
			}
			endField(buffer2, jjjj);
		}
		if ( this.metadata != null ) {
			numberOfFieldsWritten++;
			int jjjjj = beginField(buffer1, -1130614184);
			this.metadata.toBytes(buffer1);
			endField(buffer1, jjjjj);
		}
		secondaryFieldsWritten++;
		int back2 = beginField(buffer2, 1368461443);
		FieldCodec.writeInt(this.entryCount, buffer2);
		endField(buffer2, back2);
		numberOfFieldsWritten++;
		int back102 = beginField(buffer1, -1325678169);
		FieldCodec.writeInt(this.consolidationStamp, buffer1);
		endField(buffer1, back102);
		// Write the field counts at the reserved positions
		endFields(buffer1, numberOfFieldsWritten, lastPosition, tmp1);
		writeSecondaryFieldCount(buffer2, secondaryFieldsWritten, lastPosition1, tmp1);
		return start += 1;
	}
}
