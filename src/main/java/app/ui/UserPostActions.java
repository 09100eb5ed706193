/*
 * Post operations for one peer folder, resolved each time through the application's current
 * roster. addPostActions starts a post load on a FolderNode's directory. The PostRemovalCallback
 * then calls removePosts, which removes the peer's posts that are no longer visible among the
 * loaded entries. Other methods ask the roster whether the peer has posts or comments.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class UserPostActions {

	private final FolderRef peer;

	public UserPostActions(FolderRef peer) {
		this.peer = peer;
	}

	private RosterContents getRoster() throws ApiException {
		return AppContext.getInstance().getRoster().getRoster();
	}

	private Post[] getPosts() throws ApiException {
		return getRoster().getPostsOf(peer);
	}

	public boolean tryRemovePost(Post post, boolean shared, boolean updateRoster)
			throws ApiException {
		return getRoster().updateMember(peer, post, shared, updateRoster);
	}

	public boolean isMuted() throws ApiException {
		return getRoster().isMuted(peer);
	}

	/**
	 * Only FolderNode parents are handled, and a null post list starts no load. API and storage
	 * errors are swallowed, so nothing is removed.
	 */
	public void addPostActions(ContainerNode parent) {
		try {
			if (parent instanceof FolderNode) {
				FolderNode node = (FolderNode) parent;
				DirectoryNode folder = node.getNativeFolder();
				Post[] posts = getPosts();
				if (posts != null) {
					folder.loadPosts(false, new PostRemovalCallback(this,
							folder, posts));
				}
			}
		} catch (ApiException ex) {
		} catch (StorageException2 ex) {
		}
	}

	/**
	 * Every loaded entry must be a FolderRef. A post stays when isVisibleTo accepts the folder id,
	 * the entries and the folder's current entries. The others are removed in one roster call, and
	 * none is made when all stay visible.
	 */
	final void removePosts(DirectoryNode folder, Post[] posts,
			Collection all) throws ApiException {
		ArrayList current = folder.getEntries();
		List toRemove = new ArrayList();
		ArrayList others = new ArrayList(all.size());
		for (Iterator i = all.iterator(); i.hasNext();) {
			FolderRef entry = (FolderRef) i.next();
			others.add(entry);
		}
		for (Post post : posts) {
			if (post.isVisibleTo(folder.getId(), others, current))
				continue;
			toRemove.add(post);
		}
		if (!toRemove.isEmpty()) {
			getRoster().removePosts(
					(Post[]) toRemove.toArray(new Post[toRemove.size()]));
		}
	}

	/**
	 * Stops at the first post whose details type is a comment. A null result or an ApiException
	 * gives false.
	 */
	public boolean hasComments() {
		try {
			Post[] posts = getRoster().findPosts(this.peer);
			if (posts != null) {
			    for (Post post : posts) {
				if (post.getDetails().getType().isComment()) {
					return true;
				}
			    }
			}
		} catch (ApiException ex) {
		}
		return false;
	}

	/**
	 * Only a null result counts as no posts, so an empty array still returns true.
	 */
	public boolean hasPosts() {
		try {
			Post[] ownPosts = getRoster().findPosts(this.peer);
			if (ownPosts != null) {
				return true;
			}
		} catch (ApiException ex) {
		}
		return false;
	}
}
