package app.ui;

/**
 * The favorite mark of an item: a click switches it.
 */
public class FavoriteIcon extends IconEntry {

	public FavoriteIcon(FileNodeBase view, int slot) {
		super(view, slot);
	}

	public Icon getIcon() {
		FileNode node = getView().getFileNode();
		return IconFactory.favoritesIcon(node != null && Favorites.isFavorite(node));
	}

	public void activate() {
		FileNode node = getView().getFileNode();
		if (node != null) {
			Favorites.toggle(node);
			getView().getPresenter().refresh();
		}
	}
}
