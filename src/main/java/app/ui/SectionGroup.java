package app.ui;

/**
 * The navigation history entry of a section page.
 */
public class SectionGroup extends NavGroup {

	private final SectionPage page;

	public SectionGroup(SectionPage page) {
		super(page.getName());
		this.page = page;
	}

	@Override
	public NavSection getSection() {
		return page.getSection();
	}

	@Override
	public NavItem getItem() {
		return new SectionPage(page.getSection());
	}
}
