package app.ui;

/**
 * What the header of the main window shows for the page shown: the icon and name of its section,
 * a line about it (with a link to cancel the task running in the window), and the view modes to
 * choose from.
 */
public class HeaderItem extends RefreshScheduler implements ItemOwner {

	private final ActionContext owner;

	public HeaderItem(ActionContext owner) {
		this.owner = owner;
		owner.getNavigator().addListener(new HeaderRefresher(this));
		owner.getTaskControl().setListener(this);
	}

	public ActionContext getOwner() {
		return owner;
	}

	/** The header listens to the item. */
	public void addListener(ListingView view) {
		setListener(view);
	}

	private NavSection getSection() {
		return owner.getNavigator().getCurrentSection();
	}

	public Icon getIconDescriptor() {
		return IconFactory.perspectiveIcon(getSection() == NavSection.DISCOVERED_DEVICES ? NavSection.DISCOVERED_DEVICES : getSection().toBaseSection());
	}

	public String getTitle() {
		return getSection().getName();
	}

	/** The running task with a link that cancels it, else the welcome text of the section. */
	public String getComment() {
		String task = owner.getTaskControl().getRunningTask();
		if (task != null) {
			return Messages.getString("HeaderItem.running", task);
		}
		return getSection().getWelcomeMessage();
	}

	/** The names of the view modes. */
	public String[] getActions() {
		ViewMode[] modes = ViewMode.values();
		String[] names = new String[modes.length];
		for (int i = 0; i < modes.length; i++) {
			names[i] = Messages.getString("ViewMode." + modes[i].name().toLowerCase());
		}
		return names;
	}

	public int getSelectedAction() {
		return AppContext.getPreferences() == null ? 0 : AppContext.getPreferences().getViewModeIndex();
	}

	/** The user chose a view mode. */
	public void select(int index) {
		AppContext2.properties.saveProperty("view.modeIndex", String.valueOf(index));
		requestRefresh();
		owner.getNavigator().itemChanged(owner.getNavigator().getCurrentPage());
	}

	/** The page or the running task changed. */
	public void itemChanged(NavItem item) {
		requestRefresh();
	}
}
