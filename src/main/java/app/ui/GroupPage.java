package app.ui;

/**
 * The page of a group: its folders.
 */
public class GroupPage extends BrowseFacade {

	public GroupPage(GroupItem2 group, BrowseLocation type, NavSection section) {
		super(AbstractNode.forNode(group), type, section);
	}
}
