package app.ui;

/**
 * Hands requests for items to the record store, loading them through the cache owner.
 */
public class RequestRouter implements EventResolver {

	private final CacheOwner context;
	private final RecordStore store;

	public RequestRouter(CacheOwner context, RecordStore store) {
		this.context = context;
		this.store = store;
	}

	/** The item of the key, loading for the target. */
	public Item resolve(Target target, Asn1Reader key) {
		Item item = store.getItem(key);
		item.loadWith(context, target);
		return item;
	}

	/** The accessor an access entry names: a user or a role (group); null for anything else. */
	public Obj resolve(Object target, FolderA ref) throws Failure {
		switch (ref.getId().getElementType()) {
		case 11:
			return new UserAccessor(ref.getId());
		case 12:
		case 13:
		case 14:
			return new RoleAccessor(ref.getId());
		default:
			return null;
		}
	}

	public CacheOwner getContext() {
		return context;
	}

	/** Tells the listeners of the key's item, when it is loaded. */
	public void notify(FolderRef key, ChangeType type, Object data) {
		Item item = store.findItem(key);
		if (item != null) {
			item.fireEvent(type, data);
		}
	}

	public void fireEvent(FolderRef key, ChangeType type, Object data) {
		notify(key, type, data);
	}
}
