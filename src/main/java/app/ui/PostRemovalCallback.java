/*
 * Callback handed to DirectoryNode.loadPosts. When the entries arrive it asks its UserPostActions
 * owner to remove those posts that are no longer visible in the folder.
 */
package app.ui;

import java.util.Collection;

class PostRemovalCallback implements Callback {

	private final DirectoryNode listHolder;

	private final Post[] posts;

	final UserPostActions owner;

	PostRemovalCallback(UserPostActions owner, DirectoryNode listHolder,
			Post[] posts) {
		this.owner = owner;
		this.listHolder = listHolder;
		this.posts = posts;
	}

	/**
	 * ApiException is ignored and no posts are removed. StorageException2 is rethrown as the
	 * unchecked IllegalPerspective.
	 */
	public void onPostsLoaded(Collection entries) {
		try {
			owner.removePosts(listHolder, posts, entries);
		} catch (ApiException ex) {
		} catch (StorageException2 ex) {
			throw new IllegalPerspective(ex);
		}
	}

	// Untyped callback entry point; forwards to the typed handler.
	public void onResult(Object result) {
		onPostsLoaded((Collection) result);
	}
}
