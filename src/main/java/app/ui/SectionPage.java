/*
 * Stands for a whole section of the navigation as one listable page, taking its entries from the
 * section's root object. A root that is itself Listable supplies the sections. Otherwise Friends
 * and Groups come from the logged-in session, and any other section from the root folder's
 * children, all wrapped in one untitled NodeSection. The section also picks the home location
 * type, from which the page's URL is built.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of a whole section of the navigation: My Files shows the user's top folders, Friends
 * the friends, Groups the groups, the device sections their devices.
 */
public class SectionPage extends NavItem implements Listable {

	private final NavSection section;

	public SectionPage(NavSection section) {
		super(section.getName());
		this.section = section;
	}

	@Override
	public Listable getDelegate() {
		return this;
	}

	@Override
	public void refresh() {
		notifyOwner(false);
	}

	public NodeSection[] getSections(boolean filterHidden) {
		Object root = section.getRootObject();
		if (root instanceof Listable) {
			return ((Listable) root).getSections(filterHidden);
		}
		List items;
		switch (section) {
		case FRIENDS:
			items = QueryDispatcher.getSession().getFriends();
			break;
		case GROUPS:
			items = QueryDispatcher.getSession().getGroups();
			break;
		default:
			// Every section but Friends and Groups lands here, so its root object must be a
			// FileNode or the cast fails.
			items = AbstractNode.forNode((FileNode) root).getChildItems(!filterHidden);
			break;
		}
		List nodes = new ArrayList();
		for (Object o : items) {
			nodes.add(AbstractNode.forNode((FileNode) o));
		}
		return new NodeSection[] { new NodeSection("", (BrowseNode[]) nodes.toArray(new BrowseNode[nodes.size()])) };
	}

	@Override
	public NodeAttributes getViewType() {
		return null;
	}

	@Override
	public String getUrl() {
		try {
			return LocalFile.buildUrl(getLocationType(), null, (byte) 0);
		} catch (InterruptedException e) {
			// An interrupted URL build keeps the thread's interrupt flag set and gives null
			// instead of throwing.
			Thread.currentThread().interrupt();
			return null;
		}
	}

	@Override
	public NavSection getSection() {
		return section;
	}

	@Override
	public BrowseLocation getLocationType() {
		switch (section) {
		case FRIENDS:
			return BrowseLocation.FRIENDS_HOME;
		case GROUPS:
			return BrowseLocation.GROUPS_HOME;
		case CLOUDBOX:
			return BrowseLocation.CLOUDBOX_HOME;
		case REGISTERED_DEVICES:
			return BrowseLocation.MY_DEVICES_HOME;
		case DISCOVERED_DEVICES:
			return BrowseLocation.LOCAL_DEVICES_HOME;
		// My Files and every section not named above go to MY_FILES_HOME.
		default:
			return BrowseLocation.MY_FILES_HOME;
		}
	}

	@Override
	public NavGroup getGroup() {
		return new SectionGroup(this);
	}

	/** A section page is the top of the navigation. */
	@Override
	public NavItem getParent2() {
		return null;
	}

	@Override
	public NavItem resolveChild(String name, byte component) {
		return null;
	}

	@Override
	public boolean isSelectableByDefault() {
		return true;
	}
}
