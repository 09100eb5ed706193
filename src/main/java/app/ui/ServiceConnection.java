package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import storage.service.ChangeListener;
import storage.service.ItemRecord;
import storage.service.StorageFault;
import storage.service.StorageService;

/**
 * The client's connection to the storage service for the logged-in user: it loads records, stores
 * what jobs change, and reloads the items the service reports changed.
 */
public class ServiceConnection implements CacheOwner, ChangeListener {

	private static final Logger log = LoggerFactory.getLogger(ServiceConnection.class);

	private static ServiceConnection shared;

	private volatile StorageService service;
	private final ExecutorService loader = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "item-loader");
		t.setDaemon(true);
		return t;
	});
	private final Map cache = new ConcurrentHashMap();
	private final Map sessions = new ConcurrentHashMap();
	private volatile long user;

	public ServiceConnection(StorageService service) {
		this.service = service;
		if (service != null) {
			service.addListener(this);
		}
	}

	/** The client's one connection, which the item model keeps for its whole run. */
	public static synchronized ServiceConnection shared() {
		if (shared == null) {
			shared = new ServiceConnection(null);
		}
		return shared;
	}

	/**
	 * The client's one connection, now to the given service. A change of service ends the session
	 * of the former one: nobody is logged in and no item is kept.
	 */
	public static synchronized ServiceConnection shared(StorageService service) {
		ServiceConnection c = shared();
		if (c.service != service) {
			if (c.service != null) {
				c.service.removeListener(c);
			}
			c.user = 0;
			c.cache.clear();
			c.disposeSessions();
			c.service = service;
			if (service != null) {
				service.addListener(c);
			}
			QueryDispatcher.getInstance().getStore().clear();
			if (QueryDispatcher.getSession().isLoggedIn()) {
				QueryDispatcher.getSession().close();
			}
			UserServiceFacade.loggedIn = false;
			UserServiceFacade.currentUsername = null;
		}
		return c;
	}

	public StorageService getService() {
		return service;
	}

	/** The id of the logged-in user, 0 when nobody is. */
	public long getUser() {
		return user;
	}

	/**
	 * ONLINE while the client has a storage service to talk to, logged in or not.
	 */
	public NetworkState getState() {
		return service != null ? NetworkState.ONLINE : NetworkState.OFFLINE;
	}

	/** Whether a user is logged in through the connection. */
	public boolean isConnected() {
		return user != 0;
	}

	public void setUser(long user) {
		this.user = user;
		cache.clear();
		disposeSessions();
	}

	// syncs

	/** Runs a sync of the state through the one session kept for it; the listener hears when it completed. */
	public void sync(SyncState state, ResponseListener listener) {
		SyncSession session = (SyncSession) sessions.computeIfAbsent(state.getId(), id -> new SyncSession(state));
		session.enqueue(state, listener);
	}

	private void disposeSessions() {
		for (Object session : sessions.values()) {
			((SyncSession) session).dispose();
		}
		sessions.clear();
	}

	// loading

	/** The record class for an element type. */
	static ChildrenRoot newRecord(byte type) {
		switch (type) {
		case 12:
		case 13:
		case 14:
			return new SyncState();
		case 26:
			return new BackupFolderInfo();
		case 15:
		case 27:
		case 30:
			return new SharedFolder();
		case 18:
			return new FileContent();
		case 20:
			return new ReaderEntry();
		case 21:
			return new ShareEntry();
		case 23:
			return new CommentData();
		case 37:
			return new ArrayNodeSource();
		case 40:
			return new ProtocolMessage42();
		default:
			return new LoadRequest();
		}
	}

	static FolderRef ownerOf(ItemRecord r) {
		return new FolderRef(StorageService.TYPE_USER, r.owner);
	}

	static Asn1Reader keyOf(ItemRecord r) {
		return new Asn1Reader(ownerOf(r), new FolderRef(r.type, r.id));
	}

	/** The failure a fault of the service stands for. */
	static Failure toFailure(StorageFault fault, FolderRef key) {
		Failure failure;
		switch (fault.getKind()) {
		case NOT_FOUND:
			failure = new DeletedFailure(fault.getMessage());
			break;
		case DENIED:
			failure = new Failure(fault.getMessage(), new PermissionDeniedException(fault.getMessage()));
			break;
		case QUOTA:
			failure = new Failure(fault.getMessage(), new OverQuotaException(fault.getMessage()));
			break;
		default:
			failure = new Failure(fault.getMessage(), fault);
			break;
		}
		return failure.setKey(key);
	}

	/** Loads the record of the key, with its children, from the service. */
	public ChildrenRoot fetch(Asn1Reader key) throws Failure {
		long u = user;
		StorageService s = service;
		try {
			ItemRecord r = service.get(u, key.getKeyRef().getId());
			ChildrenRoot root = toRecord(r, service.rights(u, r.id));
			if (root instanceof LoadRequest && r.type != StorageService.TYPE_COMMENT) {
				List children = new ArrayList();
				for (ItemRecord c : service.list(u, r.id)) {
					children.add(keyOf(c));
				}
				((LoadRequest) root).setChildren(children);
			}
			cache.put(root.getEntryObject(), root);
			if (u != user || s != service) {
				cache.remove(root.getEntryObject(), root);
			}
			return root;
		} catch (StorageFault fault) {
			throw toFailure(fault, key.getKeyRef());
		}
	}

	ChildrenRoot toRecord(ItemRecord r, String rights) throws Failure {
		ChildrenRoot root = newRecord(r.type);
		root.init(keyOf(r), parentOf(r), r.version, r.name, r.created, r.modified, r.size, r.fields, rights);
		root.setCacheOwner(this);
		return root;
	}

	/** The parent as the user sees it: none when the user may not read it. */
	private FolderRef parentOf(ItemRecord r) throws Failure {
		if (r.parent == 0) {
			return FolderRef.ROOT;
		}
		try {
			return new FolderRef(service.get(user, r.parent).type, r.parent);
		} catch (StorageFault e) {
			switch (e.getKind()) {
			case DENIED:
				return FolderRef.ROOT;
			default:
				throw toFailure(e, new FolderRef(r.type, r.id));
			}
		}
	}

	static ItemRecord toItemRecord(ChildrenRoot root) {
		ItemRecord r = new ItemRecord(root.getKey().getElementType(), root.getParentFolderKey() == null ? 0
				: root.getParentFolderKey().getId(), root.getNameString());
		r.id = root.getKey().getId();
		r.version = root.getVersion();
		r.size = root.getSize();
		r.created = root.getCreatedTime();
		r.modified = root.getLastModifiedTime();
		r.fields.putAll(root.encodedFields());
		return r;
	}

	@Override
	public void update(LoadRequest request) {
		cache.put(request.getEntryObject(), request);
	}

	@Override
	public ChildrenRoot getChildrenRoot(Asn1Reader key) {
		ChildrenRoot cached = (ChildrenRoot) cache.get(key);
		return cached != null ? cached.next() : loadChildrenRoot(null, key, true);
	}

	@Override
	public ChildrenRoot loadChildrenRoot(Target target, Asn1Reader key) {
		return loadChildrenRoot(target, key, false);
	}

	@Override
	public ChildrenRoot loadChildrenRoot(Target target, Asn1Reader key, boolean fresh) {
		if (!fresh) {
			ChildrenRoot cached = (ChildrenRoot) cache.get(key);
			if (cached != null) {
				return cached.next();
			}
		}
		try {
			ChildrenRoot root = fetch(key);
			if (target != null) {
				target.deliver(root);
			}
			return root;
		} catch (Failure failure) {
			throw Errors.wrap(failure);
		} catch (MissingConfigException e) {
			throw new StorageException2(e);
		}
	}

	@Override
	public void loadChildren(final Target target, final Asn1Reader key, final Entity owner) {
		loader.execute(() -> {
			ChildrenRoot root;
			try {
				root = fetch(key);
				if (target != null) {
					target.deliver(root);
				}
			} catch (Failure failure) {
				owner.onError(failure);
				return;
			} catch (RuntimeException e) {
				owner.onError(new Failure(String.valueOf(e.getMessage()), e).setKey(key.getKeyRef()));
				return;
			}
			owner.onResult(root);
		});
	}

	// storing

	/** Stores a new record; returns it as the service keeps it. */
	public ChildrenRoot create(ChildrenRoot root) throws Failure {
		try {
			ItemRecord r = service.create(user, toItemRecord(root));
			return fetch(keyOf(r));
		} catch (StorageFault fault) {
			throw toFailure(fault, root.getKey());
		}
	}

	/** Stores the changed record as the next version of the item; returns it as the service keeps it. */
	public ChildrenRoot store(ChildrenRoot root) throws Failure {
		try {
			ChildrenRoot previous = (ChildrenRoot) cache.get(root.getEntryObject());
			ItemRecord r = service.update(user, toItemRecord(root));
			ChildrenRoot stored = fetch(keyOf(r));
			root.setNewer(stored);
			if (previous != null && previous != stored) {
				previous.setNewer(stored);
			}
			return stored;
		} catch (StorageFault fault) {
			throw toFailure(fault, root.getKey());
		}
	}

	public void delete(FolderRef key) throws Failure {
		try {
			service.delete(user, key.getId());
		} catch (StorageFault fault) {
			throw toFailure(fault, key);
		}
	}

	/** Forgets the records of the owner's key space, so they load fresh. */
	public void invalidate(FolderRef owner) {
		for (Object key : cache.keySet()) {
			if (((Asn1Reader) key).getParentKeyRef().equals(owner)) {
				cache.remove(key);
			}
		}
	}

	/** Loads the items of the keys again now; the target and callback, if given, get the records. */
	public void requestRefresh(FolderRef owner, java.util.Collection keys, Target target, Entity callback, Progress progress) {
		for (Object o : keys) {
			final Asn1Reader key = new Asn1Reader(owner, (FolderRef) o);
			final Item item = QueryDispatcher.getInstance().getStore().findItem(key);
			loadChildren(target, key, new Entity() {
				@Override
				public void onResult(ChildrenRoot root) {
					if (item != null) {
						item.update(root);
					}
					if (callback != null) {
						callback.onResult(root);
					}
				}

				@Override
				public void onError(Failure failure) {
					if (item != null) {
						item.setError(failure);
					}
					if (callback != null) {
						callback.onError(failure);
					}
				}
			});
		}
	}

	// change notices

	/** Reloads the items of the changed key and hands the new record to each of them. */
	@Override
	public void changed(long id) {
		if (user == 0) {
			return;
		}
		List items = new ArrayList();
		for (Object o : QueryDispatcher.getInstance().getStore().getItems()) {
			Item item = (Item) o;
			if (item.getKey().getId() == id && item.isCached()) {
				items.add(item);
			}
		}
		Session2 session = QueryDispatcher.getSession();
		if (session.getKey().getId() == id && session.isCached()) {
			items.add(session);
		}
		for (Object o : items) {
			final Item item = (Item) o;
			loadChildren(null, item.getEntryObject(), new Entity() {
				@Override
				public void onResult(ChildrenRoot root) {
					item.update(root);
				}

				@Override
				public void onError(Failure failure) {
					item.setError(failure);
				}
			});
		}
	}

	/** Stops listening to the service; loads still pending finish. */
	public void close() {
		if (service != null) {
			service.removeListener(this);
		}
		log.debug("Connection closed");
	}
}
