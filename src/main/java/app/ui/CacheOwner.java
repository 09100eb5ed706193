package app.ui;

/**
 * Loads the records of items, from its cache or from the storage service. Loads for an item or a
 * callback run in the background; the other loads answer at once.
 */
public interface CacheOwner {

	/** A folder record changed or arrived. */
	void update(LoadRequest request);

	/** The record, from the cache when it holds it. */
	ChildrenRoot getChildrenRoot(Asn1Reader key);

	ChildrenRoot loadChildrenRoot(Target target, Asn1Reader key);

	/** Loads the record in the background and tells the owner. */
	void loadChildren(Target target, Asn1Reader key, Entity owner);

	/** The record; fresh passes by any cache. */
	ChildrenRoot loadChildrenRoot(Target target, Asn1Reader key, boolean fresh);

	/** Loads the item's record in the background and hands it to the item and the target. */
	default void request(final LoadTarget target, Asn1Reader key, final Item item) {
		loadChildren(null, key, new Entity() {
			@Override
			public void onResult(ChildrenRoot root) {
				item.updateAndFinish(root);
				if (target != null) {
					try {
						target.deliver(root);
					} catch (MissingConfigException e) {
						item.setError(new Failure(e.getMessage(), e));
					}
				}
			}

			@Override
			public void onError(Failure failure) {
				item.setError(failure);
			}
		});
	}

	default void fetch(ChildrenRoot context, Asn1Reader key, Entity callback) {
		loadChildren(null, key, callback);
	}

	default ChildrenRoot load(ChildrenRoot context, Asn1Reader key) {
		return getChildrenRoot(key);
	}

	default ChildrenRoot loadPinned(ChildrenRoot context, Asn1Reader key, boolean fresh) {
		return loadChildrenRoot(null, key, fresh);
	}

	default ChildrenRoot loadNode(LoadRequest parent, FolderRef container, FolderRef key, boolean fresh)
			throws NodeLoadException {
		try {
			return loadChildrenRoot(null, new Asn1Reader(container, key), fresh);
		} catch (StorageException2 e) {
			throw (NodeLoadException) new NodeLoadException(e.getMessage()).initCause(e);
		}
	}
}
