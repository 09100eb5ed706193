package app.ui;

/**
 * The page of a user: the folders the user shares.
 */
public class FolderPage extends BrowseFacade {

	public FolderPage(DefaultFolder user, BrowseLocation type, NavSection section) {
		super(AbstractNode.forNode(user), type, section);
	}
}
