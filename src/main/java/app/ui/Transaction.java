package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The records one run of a job works on: the targets and what its collectors asked for, each a
 * fresh copy. On commit the changed ones are stored as new versions, the added ones are created
 * and the removed ones deleted; the items then get the stored records.
 */
public class Transaction {

	private final ServiceConnection connection;
	private ChildrenRoot[] targets = new ChildrenRoot[0];
	private final Map loaded = new LinkedHashMap();
	private final List added = new ArrayList();
	private final List removed = new ArrayList();
	private final List stored = new ArrayList();

	public Transaction(ServiceConnection connection) {
		this.connection = connection;
	}

	/** Loads the targets, then whatever the collectors name, until they name nothing new. */
	void open(Asn1Reader[] keys, List collectors) throws Failure, MissingItemException, ConflictException {
		targets = new ChildrenRoot[keys.length];
		List pending = new ArrayList();
		for (int i = 0; i < keys.length; i++) {
			targets[i] = fetch(keys[i]);
			pending.add(targets[i]);
		}
		FolderRef owner = keys.length > 0 ? keys[0].getParentKeyRef() : FolderRef.ROOT;
		while (!pending.isEmpty()) {
			ChildrenRoot record = (ChildrenRoot) pending.remove(0);
			for (Object o : collectors) {
				if (!(o instanceof Collector)) {
					continue;
				}
				Collector collector = (Collector) o;
				if (collector.classify(record) == Visit.NONE && !isTarget(record)) {
					continue;
				}
				Collection next = collector.collect(record, true);
				if (next == null) {
					continue;
				}
				for (Object k : next) {
					Asn1Reader key = k instanceof Asn1Reader ? (Asn1Reader) k : new Asn1Reader(owner, (FolderRef) k);
					if (loaded.containsKey(key.getKeyRef())) {
						continue;
					}
					try {
						pending.add(fetch(key));
					} catch (Failure failure) {
						collector.handleFailure(failure);
					}
				}
			}
		}
	}

	private boolean isTarget(ChildrenRoot record) {
		for (ChildrenRoot t : targets) {
			if (t == record) {
				return true;
			}
		}
		return false;
	}

	public ChildrenRoot[] getTargets() {
		return targets;
	}

	/** A fresh copy of the record, whose changes this transaction stores. */
	public ChildrenRoot load(Asn1Reader key) {
		try {
			return fetch(key);
		} catch (Failure failure) {
			throw Errors.wrap(failure);
		}
	}

	private ChildrenRoot fetch(Asn1Reader key) throws Failure {
		ChildrenRoot record = (ChildrenRoot) loaded.get(key.getKeyRef());
		if (record == null) {
			record = connection.fetch(key);
			loaded.put(key.getKeyRef(), record);
		}
		return record;
	}

	/** A new record to create. */
	public void add(ChildrenRoot record) {
		if (!loaded.containsValue(record) && !added.contains(record)) {
			added.add(record);
		}
	}

	public void remove(FolderRef key) {
		removed.add(key);
	}

	void commit() throws Failure {
		for (Object o : loaded.values()) {
			ChildrenRoot record = (ChildrenRoot) o;
			if (record.isModified()) {
				stored.add(connection.store(record));
			}
		}
		for (Object o : added) {
			stored.add(connection.create((ChildrenRoot) o));
		}
		for (Object o : removed) {
			connection.delete((FolderRef) o);
		}
		RecordStore store = QueryDispatcher.getInstance().getStore();
		if (!added.isEmpty() || !removed.isEmpty()) {
			for (Object o : loaded.values()) {
				ChildrenRoot record = (ChildrenRoot) o;
				if (!removed.contains(record.getKey()) && !stored.contains(record)) {
					try {
						stored.add(connection.fetch(record.getEntryObject()));
					} catch (DeletedFailure gone) {
						// Deleted with what it held.
					}
				}
			}
		}
		for (Object o : stored) {
			ChildrenRoot record = (ChildrenRoot) o;
			Item item = store.findItem(record.getEntryObject());
			if (item != null) {
				item.update(record);
			}
		}
	}

	public ServiceConnection getConnection() {
		return connection;
	}
}
