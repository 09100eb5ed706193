// In-process stand-in for the cloud storage service, keeping its state in a data folder.
package storage.service;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import storage.service.StorageFault.Kind;

/**
 * Keeps items, accounts, groups, relations, posts and devices in memory and writes them to
 * {@code service.bin} in its data folder after every change; content pieces are files under
 * {@code pieces/}.
 */
public class LocalStorageService implements StorageService {

	/** The data folder when none is given. */
	public static final String DATA_PROPERTY = "storage.data";

	/** The quota of a new account in bytes. */
	public static final String QUOTA_PROPERTY = "storage.quota";

	private static final Map<File, LocalStorageService> OPEN = new HashMap<>();

	private final File dir;
	private final State state;
	private final Set<Long> sessions = new HashSet<>();
	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
	private final SecureRandom random = new SecureRandom();

	static class Account implements Serializable {
		private static final long serialVersionUID = 1L;
		long user;
		String name;
		String email;
		byte[] salt;
		byte[] hash;
	}

	static class State implements Serializable {
		private static final long serialVersionUID = 1L;
		long nextId = 1000;
		final Map<String, Account> accounts = new LinkedHashMap<>();
		final Map<Long, ItemRecord> items = new LinkedHashMap<>();
		final Map<Long, List<ItemRecord>> history = new HashMap<>();
		final Map<Long, Set<Long>> members = new HashMap<>();
		final List<String[]> invitations = new ArrayList<>();
		final Map<Long, Map<Long, String>> relations = new HashMap<>();
		final List<String[]> posts = new ArrayList<>();
		final Map<Long, List<String>> devices = new HashMap<>();
	}

	/** One service per data folder within this process. */
	public static synchronized LocalStorageService open(File dir) {
		File key = dir.getAbsoluteFile();
		LocalStorageService s = OPEN.get(key);
		if (s == null) {
			s = new LocalStorageService(key);
			OPEN.put(key, s);
		}
		return s;
	}

	/** The service over the folder named by the system property {@value #DATA_PROPERTY}. */
	public static LocalStorageService open() {
		return open(new File(System.getProperty(DATA_PROPERTY, System.getProperty("user.home") + "/.storage-service")));
	}

	private LocalStorageService(File dir) {
		this.dir = dir;
		dir.mkdirs();
		this.state = load(new File(dir, "service.bin"));
	}

	private static State load(File f) {
		if (f.isFile()) {
			try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(f.toPath()))) {
				return (State) in.readObject();
			} catch (IOException | ClassNotFoundException e) {
				throw new IllegalStateException("Cannot read " + f, e);
			}
		}
		return new State();
	}

	private void save() {
		File f = new File(dir, "service.bin");
		File tmp = new File(dir, "service.bin.tmp");
		try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(tmp.toPath()))) {
			out.writeObject(state);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write " + tmp, e);
		}
		try {
			Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write " + f, e);
		}
	}

	public File getDataFolder() {
		return dir;
	}

	private void fire(long... ids) {
		for (ChangeListener l : listeners) {
			for (long id : ids) {
				l.changed(id);
			}
		}
	}

	private static StorageFault fault(Kind kind, String message) {
		return new StorageFault(kind, message);
	}

	// accounts

	private byte[] hash(byte[] salt, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(salt);
			return md.digest(password.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public long createAccount(String name, String password, String email) throws StorageFault {
		synchronized (state) {
			if (name == null || name.trim().isEmpty() || password == null || password.isEmpty()) {
				throw fault(Kind.INVALID, "name and password are required");
			}
			if (state.accounts.containsKey(name.toLowerCase())) {
				throw fault(Kind.EXISTS, "account " + name + " exists");
			}
			Account a = new Account();
			a.name = name;
			a.email = email;
			a.salt = new byte[16];
			random.nextBytes(a.salt);
			a.hash = hash(a.salt, password);
			ItemRecord user = put(new ItemRecord(TYPE_USER, 0, name), 0);
			user.owner = user.id;
			user.set("email", email);
			a.user = user.id;
			ItemRecord home = put(new ItemRecord(TYPE_FOLDER, user.id, "My Files"), user.id);
			ItemRecord trash = put(new ItemRecord(TYPE_TRASH, user.id, "Trash"), user.id);
			ItemRecord devices = put(new ItemRecord(TYPE_DEVICES, user.id, "Devices"), user.id);
			user.set("home", Long.toString(home.id)).set("trash", Long.toString(trash.id)).set("devices",
					Long.toString(devices.id));
			state.accounts.put(name.toLowerCase(), a);
			save();
			return a.user;
		}
	}

	private ItemRecord put(ItemRecord r, long owner) {
		if (r.id == 0) {
			r.id = state.nextId++;
		}
		r.owner = owner;
		r.version = 1;
		r.created = r.modified = System.currentTimeMillis();
		state.items.put(r.id, r);
		return r;
	}

	@Override
	public long login(String name, String password) throws StorageFault {
		synchronized (state) {
			Account a = name == null ? null : state.accounts.get(name.toLowerCase());
			if (a == null || password == null || !MessageDigest.isEqual(a.hash, hash(a.salt, password))) {
				throw fault(Kind.REFUSED, "wrong user name or password");
			}
			sessions.add(a.user);
			return a.user;
		}
	}

	@Override
	public void logout(long user) {
		synchronized (state) {
			sessions.remove(user);
		}
	}

	@Override
	public boolean isLoggedIn(long user) {
		synchronized (state) {
			return sessions.contains(user);
		}
	}

	@Override
	public ItemRecord findUser(String name) {
		synchronized (state) {
			Account a = name == null ? null : state.accounts.get(name.toLowerCase());
			return a == null ? null : state.items.get(a.user).copy();
		}
	}

	private void checkSession(long user) throws StorageFault {
		if (!sessions.contains(user)) {
			throw fault(Kind.DENIED, "not logged in");
		}
	}

	// items

	private ItemRecord item(long id) throws StorageFault {
		ItemRecord r = state.items.get(id);
		if (r == null) {
			throw fault(Kind.NOT_FOUND, "no item " + id);
		}
		return r;
	}

	private static boolean listed(String csv, long user) {
		return csv != null && Arrays.asList(csv.split(",")).contains(Long.toString(user));
	}

	private String rightsOf(long user, ItemRecord item) {
		if (item.type == TYPE_USER) {
			return item.id == user ? "rwo" : "r";
		}
		String best = "";
		for (ItemRecord r = item; r != null; r = state.items.get(r.parent)) {
			if (r.owner == user) {
				return "rwo";
			}
			if (r.type == TYPE_GROUP && isMember(user, r.id)) {
				best = "rw";
			}
			String group = r.get("group");
			if (group != null && isMember(user, Long.parseLong(group))) {
				best = "rw".equals(r.get("groupRights")) || r.get("groupRights") == null ? "rw" : "r";
			}
			if (listed(r.get("writers"), user)) {
				best = "rw";
			} else if (best.isEmpty() && (listed(r.get("readers"), user) || "1".equals(r.get("public")))) {
				best = "r";
			}
			if (!best.isEmpty()) {
				return best;
			}
			if (r.type == TYPE_USER || r.type == TYPE_GROUP) {
				break;
			}
		}
		return best;
	}

	private boolean isMember(long user, long group) {
		Set<Long> m = state.members.get(group);
		return m != null && m.contains(user);
	}

	@Override
	public String rights(long user, long id) throws StorageFault {
		synchronized (state) {
			return rightsOf(user, item(id));
		}
	}

	private ItemRecord readable(long user, long id) throws StorageFault {
		checkSession(user);
		ItemRecord r = item(id);
		if (!rightsOf(user, r).contains("r")) {
			throw fault(Kind.DENIED, "item " + id + " is not readable");
		}
		return r;
	}

	private ItemRecord writable(long user, long id) throws StorageFault {
		checkSession(user);
		ItemRecord r = item(id);
		if (!rightsOf(user, r).contains("w")) {
			throw fault(Kind.DENIED, "item " + id + " is not writable");
		}
		return r;
	}

	@Override
	public ItemRecord get(long user, long id) throws StorageFault {
		synchronized (state) {
			return readable(user, id).copy();
		}
	}

	@Override
	public List<ItemRecord> list(long user, long parent) throws StorageFault {
		synchronized (state) {
			ItemRecord p = item(parent);
			List<ItemRecord> out = new ArrayList<>();
			if (p.type == TYPE_GROUP) {
				readable(user, parent);
				for (ItemRecord r : state.items.values()) {
					if (Long.toString(parent).equals(r.get("group"))) {
						out.add(r.copy());
					}
				}
			}
			if (p.type == TYPE_USER && p.id != user) {
				// Another user's items: those shared with this user.
				checkSession(user);
				for (ItemRecord r : state.items.values()) {
					if (r.owner == p.id && r.type != TYPE_USER && r.parent != p.id && state.items.get(r.parent) != null
							&& !rightsOf(user, r).isEmpty() && rightsOf(user, state.items.get(r.parent)).isEmpty()) {
						out.add(r.copy());
					}
				}
				return out;
			}
			readable(user, parent);
			for (ItemRecord r : state.items.values()) {
				if (r.parent == parent) {
					out.add(r.copy());
				}
			}
			return out;
		}
	}

	@Override
	public ItemRecord create(long user, ItemRecord item) throws StorageFault {
		synchronized (state) {
			ItemRecord parent = writable(user, item.parent);
			if (item.type != TYPE_COMMENT) {
				for (ItemRecord r : state.items.values()) {
					if (r.parent == item.parent && r.type != TYPE_COMMENT && r.name != null && r.name.equals(item.name)) {
						throw fault(Kind.EXISTS, item.name + " exists");
					}
				}
			}
			long owner = parent.type == TYPE_USER ? parent.id : parent.owner;
			if (item.size > 0 && quotaUsedOf(owner) + item.size > quotaLimit(owner)) {
				throw fault(Kind.QUOTA, "over quota");
			}
			if (item.id != 0 && (item.id < (1L << 40) || state.items.containsKey(item.id))) {
				throw fault(Kind.EXISTS, "id " + item.id + " is taken");
			}
			ItemRecord r = item.copy();
			put(r, owner);
			if (item.created != 0) {
				r.created = item.created;
			}
			if (item.type == TYPE_COMMENT) {
				r.set("author", Long.toString(user));
			}
			touch(r.parent);
			save();
			fire(r.id, r.parent);
			return r.copy();
		}
	}

	@Override
	public ItemRecord update(long user, ItemRecord item) throws StorageFault {
		synchronized (state) {
			ItemRecord current = item(item.id);
			String rights = rightsOf(user, current);
			if (current.type == TYPE_USER ? current.id != user : !rights.contains("w")) {
				checkSession(user);
				throw fault(Kind.DENIED, "item " + item.id + " is not writable");
			}
			checkSession(user);
			if (item.version != current.version) {
				throw fault(Kind.CONFLICT, "item " + item.id + " is at version " + current.version);
			}
			boolean aclChange = !same(current, item, "readers") || !same(current, item, "writers")
					|| !same(current, item, "group") || !same(current, item, "public");
			if (aclChange && !rights.contains("o")) {
				throw fault(Kind.DENIED, "only the owner shares " + current.name);
			}
			if (item.parent != current.parent) {
				writable(user, item.parent);
			}
			state.history.computeIfAbsent(item.id, k -> new ArrayList<>()).add(current);
			ItemRecord next = item.copy();
			next.owner = current.owner;
			next.created = current.created;
			next.version = current.version + 1;
			next.modified = System.currentTimeMillis();
			state.items.put(next.id, next);
			if (next.parent != current.parent) {
				touch(next.parent);
				touch(current.parent);
			}
			save();
			fire(next.id, next.parent, current.parent);
			return next.copy();
		}
	}

	/** A parent's list of children changed: it gets a new version. */
	private void touch(long id) {
		ItemRecord p = state.items.get(id);
		if (p != null) {
			ItemRecord next = p.copy();
			next.version++;
			next.modified = System.currentTimeMillis();
			state.items.put(id, next);
		}
	}

	private static boolean same(ItemRecord a, ItemRecord b, String field) {
		return a.get(field) == null ? b.get(field) == null : a.get(field).equals(b.get(field));
	}

	@Override
	public void delete(long user, long id) throws StorageFault {
		synchronized (state) {
			ItemRecord r = writable(user, id);
			if (r.type == TYPE_COMMENT && !Long.toString(user).equals(r.get("author"))
					&& !rightsOf(user, item(r.parent)).contains("o")) {
				throw fault(Kind.DENIED, "only the author or the owner deletes a comment");
			}
			remove(id);
			touch(r.parent);
			save();
			fire(id, r.parent);
		}
	}

	private void remove(long id) {
		List<Long> below = new ArrayList<>();
		for (ItemRecord c : state.items.values()) {
			if (c.parent == id) {
				below.add(c.id);
			}
		}
		for (long c : below) {
			remove(c);
		}
		state.items.remove(id);
		state.history.remove(id);
	}

	@Override
	public List<ItemRecord> versions(long user, long id) throws StorageFault {
		synchronized (state) {
			readable(user, id);
			List<ItemRecord> out = new ArrayList<>();
			for (ItemRecord r : state.history.getOrDefault(id, new ArrayList<>())) {
				out.add(r.copy());
			}
			return out;
		}
	}

	@Override
	public void addListener(ChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	// groups

	@Override
	public ItemRecord createGroup(long user, String name) throws StorageFault {
		synchronized (state) {
			checkSession(user);
			ItemRecord g = put(new ItemRecord(TYPE_GROUP, 0, name), user);
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < 12; i++) {
				code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
			}
			g.set("code", code.toString());
			state.members.computeIfAbsent(g.id, k -> new LinkedHashSet<>()).add(user);
			save();
			fire(g.id);
			return g.copy();
		}
	}

	@Override
	public long findGroup(String code) throws StorageFault {
		synchronized (state) {
			for (ItemRecord r : state.items.values()) {
				if (r.type == TYPE_GROUP && code != null && code.replace("-", "").equalsIgnoreCase(r.get("code"))) {
					return r.id;
				}
			}
			throw fault(Kind.NOT_FOUND, "no group with this code");
		}
	}

	@Override
	public long joinGroup(long user, String code) throws StorageFault {
		synchronized (state) {
			checkSession(user);
			long group = findGroup(code);
			state.members.computeIfAbsent(group, k -> new LinkedHashSet<>()).add(user);
			save();
			fire(group);
			return group;
		}
	}

	@Override
	public void leaveGroup(long user, long group) throws StorageFault {
		synchronized (state) {
			checkSession(user);
			Set<Long> m = state.members.get(group);
			if (m == null || !m.remove(user)) {
				throw fault(Kind.NOT_FOUND, "not a member");
			}
			save();
			fire(group);
		}
	}

	@Override
	public List<Long> groupsOf(long user) {
		synchronized (state) {
			List<Long> out = new ArrayList<>();
			for (Map.Entry<Long, Set<Long>> e : state.members.entrySet()) {
				if (e.getValue().contains(user)) {
					out.add(e.getKey());
				}
			}
			return out;
		}
	}

	@Override
	public List<Long> membersOf(long group) {
		synchronized (state) {
			return new ArrayList<>(state.members.getOrDefault(group, new LinkedHashSet<>()));
		}
	}

	// invitations, relations, posts

	@Override
	public void invite(long user, String toName, long target, String message) throws StorageFault {
		synchronized (state) {
			checkSession(user);
			Account to = toName == null ? null : state.accounts.get(toName.toLowerCase());
			if (to == null) {
				throw fault(Kind.NOT_FOUND, "no account " + toName);
			}
			state.invitations.add(new String[] { Long.toString(user), Long.toString(target), message == null ? "" : message,
					Long.toString(to.user) });
			save();
			fire(to.user);
		}
	}

	@Override
	public List<String[]> invitations(long user) {
		synchronized (state) {
			List<String[]> out = new ArrayList<>();
			for (String[] i : state.invitations) {
				if (i[3].equals(Long.toString(user))) {
					out.add(Arrays.copyOf(i, 3));
				}
			}
			return out;
		}
	}

	@Override
	public void relate(long user, long other, String kind) throws StorageFault {
		synchronized (state) {
			checkSession(user);
			item(other);
			state.relations.computeIfAbsent(user, k -> new LinkedHashMap<>()).put(other, kind);
			save();
			fire(user, other);
		}
	}

	@Override
	public void unrelate(long user, long other) throws StorageFault {
		synchronized (state) {
			checkSession(user);
			Map<Long, String> r = state.relations.get(user);
			if (r == null || r.remove(other) == null) {
				throw fault(Kind.NOT_FOUND, "no relation");
			}
			save();
			fire(user, other);
		}
	}

	@Override
	public Map<Long, String> relations(long user) {
		synchronized (state) {
			return new LinkedHashMap<>(state.relations.getOrDefault(user, new LinkedHashMap<>()));
		}
	}

	@Override
	public long post(long user, long to, long about, String text) throws StorageFault {
		synchronized (state) {
			checkSession(user);
			long id = state.nextId++;
			state.posts.add(new String[] { Long.toString(id), Long.toString(user), Long.toString(to), Long.toString(about),
					Long.toString(System.currentTimeMillis()), text });
			save();
			fire(to);
			return id;
		}
	}

	@Override
	public List<String[]> posts(long user) {
		synchronized (state) {
			List<String[]> out = new ArrayList<>();
			String u = Long.toString(user);
			for (String[] p : state.posts) {
				if (p[1].equals(u) || p[2].equals(u)) {
					out.add(p.clone());
				}
			}
			return out;
		}
	}

	@Override
	public void removePost(long user, long post) throws StorageFault {
		synchronized (state) {
			checkSession(user);
			String u = Long.toString(user);
			for (String[] p : state.posts) {
				if (p[0].equals(Long.toString(post))) {
					if (!p[1].equals(u) && !p[2].equals(u)) {
						throw fault(Kind.DENIED, "not your post");
					}
					state.posts.remove(p);
					save();
					return;
				}
			}
			throw fault(Kind.NOT_FOUND, "no post " + post);
		}
	}

	// quota

	private long quotaUsedOf(long owner) {
		long used = 0;
		for (ItemRecord r : state.items.values()) {
			if (r.owner == owner) {
				used += r.size;
			}
		}
		return used;
	}

	private long quotaLimit(long user) {
		return Long.getLong(QUOTA_PROPERTY, 5L << 30);
	}

	// devices

	@Override
	public List<String> devices(long user) {
		synchronized (state) {
			return new ArrayList<>(state.devices.getOrDefault(user, new ArrayList<>()));
		}
	}

	@Override
	public void addDevice(long user, String device) throws StorageFault {
		synchronized (state) {
			checkSession(user);
			List<String> d = state.devices.computeIfAbsent(user, k -> new ArrayList<>());
			if (!d.contains(device)) {
				d.add(device);
			}
			save();
			fire(user);
		}
	}

	@Override
	public void removeDevice(long user, String device) throws StorageFault {
		synchronized (state) {
			checkSession(user);
			List<String> d = state.devices.get(user);
			if (d == null || !d.remove(device)) {
				throw fault(Kind.NOT_FOUND, "no device " + device);
			}
			save();
			fire(user);
		}
	}

	// pieces

	private File pieceFile(String key) {
		if (!key.matches("[A-Za-z0-9_.-]+")) {
			throw new IllegalArgumentException("bad piece key " + key);
		}
		return new File(new File(dir, "pieces"), key);
	}

	@Override
	public void putPiece(String key, byte[] data) {
		File f = pieceFile(key);
		f.getParentFile().mkdirs();
		try {
			Files.write(f.toPath(), data);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write " + f, e);
		}
	}

	@Override
	public byte[] getPiece(String key) {
		File f = pieceFile(key);
		try {
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + f, e);
		}
	}

	@Override
	public boolean hasPiece(String key) {
		return pieceFile(key).isFile();
	}
}
