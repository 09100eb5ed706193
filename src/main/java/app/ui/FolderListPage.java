package app.ui;

/**
 * The page listing what a folder holds.
 */
public class FolderListPage extends BrowseFacade {

	public FolderListPage(ContainerNode folder, BrowseLocation type, NavSection section) {
		super(folder, type, section);
	}
}
