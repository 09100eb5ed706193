package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Where the main window is: the page it shows, the pages it showed before (back and forward) and
 * the views that follow it.
 */
public class NavigationController implements NavigationModel, ItemOwner, EventBus.Listener {

	private static final Logger log = LoggerFactory.getLogger(NavigationController.class);

	private final List history = new ArrayList();
	private int position = -1;
	private final List listeners = new CopyOnWriteArrayList();

	public NavigationController() {
		AppContext.getEventBus().addListener(NavigationClosed.class, this);
	}

	/** A navigation view went away: it is no longer told about pages. */
	public void onEvent(Object topic, Object[] args) {
		removeListener(((NavigationClosed) args[0]).getView());
	}

	/** The page of a whole section. */
	public static NavItem createPageForType(NavSection section) {
		switch (section) {
		case REGISTERED_DEVICES:
			return MyDevicesNode.getInstance();
		case DISCOVERED_DEVICES:
			return LocalDevicesNode.getInstance();
		default:
			return new SectionPage(section.toBaseSection() == NavSection.MY_FILES ? NavSection.MY_FILES : section);
		}
	}

	/** Views told when the page changes or the page's content does: NavigationView or ListingView. */
	public void addListener(Object listener) {
		listeners.add(listener);
	}

	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	public synchronized NavItem getCurrentPage() {
		return position < 0 ? null : (NavItem) history.get(position);
	}

	/** The section the current page belongs to, My Files before any page is shown. */
	public NavSection getCurrentSection() {
		NavItem page = getCurrentPage();
		return page == null ? NavSection.MY_FILES : page.getSection();
	}

	/** The node the current page shows, or null for a page of a section. */
	public BrowseNode getCurrentNode() {
		NavItem page = getCurrentPage();
		return page != null && page.getDelegate() instanceof BrowseNode ? (BrowseNode) page.getDelegate() : null;
	}

	/** The folder the current page shows, or the root of its section. */
	public FileNode getCurrentFolder() {
		BrowseNode node = getCurrentNode();
		if (node instanceof AbstractNode) {
			return ((AbstractNode) node).getFileNode();
		}
		Object root = getCurrentPage() == null ? null : getCurrentSection().getRootObject();
		return root instanceof FileNode ? (FileNode) root : null;
	}

	/**
	 * The path of the current page as the tree resolves it: the section first, then the names of
	 * the folders down to it (the top of the stack is the section).
	 */
	public Stack getPath() {
		Stack path = new Stack();
		FileNode folder = getCurrentNode() instanceof AbstractNode ? ((AbstractNode) getCurrentNode()).getFileNode() : null;
		for (FileNode f = folder; f != null; f = f.getParent()) {
			path.push(f.getNameString());
		}
		if (getCurrentSection() == NavSection.MY_FILES) {
			path.push(QueryDispatcher.getRegistry().getNameString());
		}
		path.push(getCurrentSection().getName());
		return path;
	}

	/** Shows the page; the pages after the current one are dropped. */
	public void navigate(NavItem page) {
		synchronized (this) {
			NavItem current = getCurrentPage();
			if (page.isSameItem(current)) {
				return;
			}
			while (history.size() > position + 1) {
				((NavItem) history.remove(history.size() - 1)).setOwner(null);
			}
			if (current != null) {
				current.setOwner(null);
			}
			history.add(page);
			position++;
			page.setOwner(this);
		}
		firePageChanged();
	}

	public void showSection(NavSection section) {
		navigate(createPageForType(section));
	}

	public void showFolder(FileNode folder, Object selection, NavSection section) {
		navigate(new BrowseFacade(AbstractNode.forNode(folder), folder.getItemType(), section));
	}

	/** Shows the folder in the section of its owner. */
	public void navigateTo(FileNode folder) {
		showFolder(folder, null, NavSection.fromLocation(folder.getItemType()));
	}

	public void back() {
		move(-1);
	}

	public void forward() {
		move(1);
	}

	private void move(int step) {
		synchronized (this) {
			if (position + step < 0 || position + step >= history.size()) {
				return;
			}
			getCurrentPage().setOwner(null);
			position += step;
			getCurrentPage().setOwner(this);
		}
		firePageChanged();
	}

	/** The current page changed: its views show it again. */
	public void itemChanged(NavItem item) {
		for (Object l : listeners) {
			if (l instanceof ListingView) {
				AppContext.runAsync(((ListingView) l).getControl(), new RefreshViewTask((ListingView) l));
			}
		}
	}

	private void firePageChanged() {
		NavItem page = getCurrentPage();
		log.debug("showing {}", page.getTitle());
		for (Object l : listeners) {
			if (l instanceof NavigationView) {
				((NavigationView) l).showSection(page.getSection(), getPath());
			} else if (l instanceof ListingView) {
				((ListingView) l).refreshView();
			}
		}
	}

	public synchronized boolean hasPrevious() {
		return position > 0;
	}

	public synchronized boolean hasNext() {
		return position + 1 < history.size();
	}

	public synchronized int getPosition() {
		return position;
	}

	public synchronized int getCount() {
		return history.size();
	}

	public synchronized NavItem getFirst() {
		return history.isEmpty() ? null : (NavItem) history.get(0);
	}

	public synchronized NavItem getItem(int pos) {
		return (NavItem) history.get(pos);
	}

	public synchronized NavItem getLast() {
		return history.isEmpty() ? null : (NavItem) history.get(history.size() - 1);
	}

	public synchronized boolean isEmpty() {
		return history.isEmpty();
	}
}
