// Stand-in for the cloud storage service the client talks to (items, accounts, groups, relations, posts, quota, devices, content pieces).
package storage.service;

import java.util.List;

/**
 * The one narrow interface through which the client's session, requests and jobs reach the
 * storage service. Users are named by the id that {@link #login} returns.
 */
public interface StorageService {

	/** Item types the service itself gives meaning to. */
	byte TYPE_USER = 11, TYPE_FOLDER = 15, TYPE_FILE = 18, TYPE_COMMENT = 23, TYPE_GROUP = 12, TYPE_TRASH = 27,
			TYPE_DEVICES = 40;

	// accounts and sign-in

	/** Creates an account with its home folder, trash and devices list; returns the user id. */
	long createAccount(String name, String password, String email) throws StorageFault;

	/** Only accounts this service created log in; anything else is refused. */
	long login(String name, String password) throws StorageFault;

	void logout(long user);

	boolean isLoggedIn(long user);

	/** The user item of an account by its name, or null. */
	ItemRecord findUser(String name);

	// items

	/** The item as the user may see it; NOT_FOUND when missing, DENIED when not readable. */
	ItemRecord get(long user, long id) throws StorageFault;

	List<ItemRecord> list(long user, long parent) throws StorageFault;

	/**
	 * Adds the item under its parent (the parent must be writable); returns it with version set. An id
	 * of 0 gets the next free id; a client may choose its own id from 2^40 up.
	 */
	ItemRecord create(long user, ItemRecord item) throws StorageFault;

	/** Stores a new version; CONFLICT when the version given is not the current one. */
	ItemRecord update(long user, ItemRecord item) throws StorageFault;

	/** Deletes the item and everything below it. */
	void delete(long user, long id) throws StorageFault;

	/** The earlier versions of an item, oldest first. */
	List<ItemRecord> versions(long user, long id) throws StorageFault;

	/** Rights of the user on the item: r (read), w (write), o (owner), in that order. */
	String rights(long user, long id) throws StorageFault;

	void addListener(ChangeListener listener);

	void removeListener(ChangeListener listener);

	// groups

	/** Creates a group owned by the user (its code is the group item's "code" field). */
	ItemRecord createGroup(long user, String name) throws StorageFault;

	/** The id of the group with this code; NOT_FOUND when there is none. */
	long findGroup(String code) throws StorageFault;

	/** Joins the group whose code is given; returns the group id. */
	long joinGroup(long user, String code) throws StorageFault;

	void leaveGroup(long user, long group) throws StorageFault;

	List<Long> groupsOf(long user);

	List<Long> membersOf(long group);

	// invitations, relations, posts

	void invite(long user, String toName, long target, String message) throws StorageFault;

	/** Invitations to the user: {from, target, message} each. */
	List<String[]> invitations(long user);

	void relate(long user, long other, String kind) throws StorageFault;

	void unrelate(long user, long other) throws StorageFault;

	/** The user's relations: other user id to kind. */
	java.util.Map<Long, String> relations(long user);

	long post(long user, long to, long about, String text) throws StorageFault;

	/** Posts to or from the user: {id, from, to, about, time, text} each. */
	List<String[]> posts(long user);

	void removePost(long user, long post) throws StorageFault;

	// devices of an account

	List<String> devices(long user);

	void addDevice(long user, String device) throws StorageFault;

	void removeDevice(long user, String device) throws StorageFault;

	// content pieces

	void putPiece(String key, byte[] data);

	byte[] getPiece(String key);

	boolean hasPiece(String key);
}
