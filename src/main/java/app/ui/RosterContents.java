package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import storage.service.StorageFault;

/**
 * The user's contacts and the posts between the user and them, as loaded from the storage service.
 * Changes go to the service and into these contents.
 */
public class RosterContents {

	private final CopyOnWriteList entries;
	private final List posts = new ArrayList();
	private final ServiceConnection connection;
	private final long user;
	private volatile boolean loading;

	/** Contents with the given entries and no service behind them. */
	public RosterContents(CopyOnWriteList entries) {
		this(entries, null, 0);
	}

	RosterContents(CopyOnWriteList entries, ServiceConnection connection, long user) {
		this.entries = entries;
		this.connection = connection;
		this.user = user;
		refresh();
	}

	public boolean isLoading() {
		return loading;
	}

	public int size() {
		int n = 0;
		for (Iterator i = entries.iterator(); i.hasNext(); i.next()) {
			n++;
		}
		return n;
	}

	public List getEntries() {
		List list = new ArrayList();
		for (Object o : entries) {
			list.add(o);
		}
		return list;
	}

	/** Loads the contacts and posts again. */
	public synchronized void refresh() {
		if (connection == null) {
			return;
		}
		loading = true;
		try {
			for (Object o : getEntries()) {
				entries.remove(o);
			}
			for (Map.Entry<Long, String> e : connection.getService().relations(user).entrySet()) {
				entries.add(new RosterItem(new FolderRef((byte) 11, e.getKey().longValue()), e.getValue()));
			}
			posts.clear();
			for (String[] p : connection.getService().posts(user)) {
				posts.add(Post.of(p, (byte) 15));
			}
		} finally {
			loading = false;
		}
	}

	private RosterItem find(FolderRef peer) {
		for (Object o : entries) {
			if (((RosterItem) o).getUser().equals(peer)) {
				return (RosterItem) o;
			}
		}
		return null;
	}

	private void relate(FolderRef peer, String kind) {
		try {
			connection.getService().relate(user, peer.getId(), kind);
		} catch (StorageFault e) {
			throw new StorageException(e.getMessage(), e);
		}
		refresh();
	}

	/** Adds the user of the key as a contact. */
	public void addEntry(Asn1Reader in, FolderRef folder) {
		if (connection != null) {
			relate(in.getKeyRef(), "friend");
		}
	}

	public void setMuted(FolderRef peer, boolean muted) {
		if (connection != null && find(peer) != null) {
			relate(peer, muted ? "muted" : "friend");
		}
	}

	public boolean isMuted(FolderRef peer) {
		RosterItem item = find(peer);
		return item != null && item.isMuted();
	}

	/** The posts between the user and the peer. */
	public synchronized Post[] getPostsOf(FolderRef peer) {
		List list = new ArrayList();
		for (Object o : posts) {
			Post p = (Post) o;
			if (p.getFrom().equals(peer) || p.getTo().equals(peer)) {
				list.add(p);
			}
		}
		return (Post[]) list.toArray(new Post[list.size()]);
	}

	/** The posts with the peer; null when the peer is no contact. */
	public Post[] findPosts(FolderRef peer) {
		return find(peer) == null ? null : getPostsOf(peer);
	}

	/** Adds the post for the peer, or takes it back; true when that changed anything. */
	public boolean updateMember(FolderRef peer, Post post, boolean isShare, boolean isAdd) {
		if (connection == null) {
			return false;
		}
		try {
			if (isAdd) {
				for (Post p : getPostsOf(peer)) {
					if (p.getAbout().equals(post.getAbout()) && p.getText().equals(post.getText())) {
						return false;
					}
				}
				connection.getService().post(user, peer.getId(), post.getAbout().getId(), isShare ? "" : post.getText());
			} else {
				connection.getService().removePost(user, post.getId());
			}
		} catch (StorageFault e) {
			if (!isAdd && e.getKind() == StorageFault.Kind.NOT_FOUND) {
				return false;
			}
			throw new StorageException(e.getMessage(), e);
		}
		refresh();
		return true;
	}

	public void removePosts(Post[] remove) {
		if (connection == null) {
			return;
		}
		for (Post p : remove) {
			try {
				connection.getService().removePost(user, p.getId());
			} catch (StorageFault e) {
				// NOT_FOUND: gone already.
				if (e.getKind() != StorageFault.Kind.NOT_FOUND) {
					throw new StorageException(e.getMessage(), e);
				}
			}
		}
		refresh();
	}
}
