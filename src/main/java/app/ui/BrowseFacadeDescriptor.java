/*
 * Holds the title, container node, location type and section of a browse page, so getItem can
 * build a new BrowseFacade from them; assertions reject a null node or type.
 */
package app.ui;

class BrowseFacadeDescriptor extends NavGroup {
    protected BrowseLocation pageType;

    private final NavSection pageScope;

    private ContainerNode source;

    protected BrowseFacadeDescriptor(String title, ContainerNode f, BrowseLocation type, NavSection outlinerPage) {
        super(title);
        assert f != null;
        assert type != null;
        this.source = f;

        this.pageType = type;
        this.pageScope = outlinerPage;
    }

    @Override
    public NavItem getItem() {
        return new BrowseFacade(source, pageType, pageScope);
    }

    @Override
    public NavSection getSection() {
        return pageScope;
    }
}
