/*
 * Navigation item that wraps one ContainerNode, together with the location type and section it was
 * opened in. The constructor registers it as a listener on that node, and dispose removes it
 * again. Node changes are then forwarded to the owner. getParent2 finds the page one level up:
 * resolvePageType classifies the node, and a switch picks the page class for that location.
 * getGroup packs the same data into a BrowseFacadeDescriptor, whose getItem builds an equivalent
 * facade. The NodeProvider methods near the end are empty or return null.
 */
package app.ui;

public class BrowseFacade extends NavItem implements NodeProvider, NodeListener {
    /**
     * The wrapped node; this facade is registered as its listener from construction until dispose.
     */
    protected ContainerNode source;

    private NavSection pageScope;

    private BrowseLocation pageType;

    public BrowseFacade(ContainerNode source, BrowseLocation type, NavSection scope) {
        super(source);
        assert type != null;
        this.source = source;
        this.pageScope = scope;
        this.pageType = type;
        // Registration is paired with removeListener in dispose; until dispose runs, the node
        // keeps a reference to this facade.
        this.source.addListener(this);
    }

    @Override
    public synchronized Listable getDelegate() {
        return source;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public NavItem getParent2() throws ApiException {
        ContainerNode file = getFile();
        NavSection outliner = getSection();
        // With no file, or when the folder is a Session2, the parent is simply the default page
        // for the current section.
        if (file == null || getFolder() instanceof Session2) {
            return NavigationController.createPageForType(getSection());
        }

        BrowseLocation type = resolvePageType(file, outliner);

        // Home locations map to top-level pages and group or friend owners map to their own pages.
        // MY_FILES_FOLDER, FRIENDS_FOLDER and GROUPS_FOLDER break out to the FolderListPage below,
        // as does CLOUDBOX_HOME unless restricted or in a Session2. Any other location, such as
        // FRIENDS_HOME or GROUPS_HOME, throws IllegalPerspective.
        switch (type) {
        case MY_FILES_HOME:
            return new MyFilesPage();
        case MY_FILES_FOLDER:
            if (BuildFlags.restricted && getFolder() instanceof BackupFolder) {
                return new StartPage();
            }
            break;
        case CLOUDBOX_HOME:
            if (BuildFlags.restricted || getFolder() instanceof Session2) {
                return new StartPage();
            }
            break;
        case MY_DEVICES_FOLDER:
            // The parent of a device folder is a facade on the node's parent, with the same
            // location type and section.
            return new BrowseFacade(file.getParent(), type, outliner);
        case FRIENDS_USER:
            return new FolderPage((DefaultFolder) getFolder(),
                    type, outliner);
        case FRIENDS_FOLDER:
        case GROUPS_FOLDER:
            break;
        case GROUPS_GROUP:
            return new GroupPage((GroupItem2) getFolder(),
                    type, outliner);
        case MY_DEVICES_HOME:
            return MyDevicesNode.getInstance();
        default:
            throw new IllegalPerspective();
        }
        // Reached only by the cases that break: the parent becomes a list page over the folder's
        // content node.
        return new FolderListPage(getFolder().getContentNode(), type, outliner);
    }

    private static BrowseLocation resolvePageType(ContainerNode file, NavSection rootPerspective) {
        // When the node is not an AbstractNode backed by a DirectoryNode, it reports its own
        // location; a storage failure falls back to MY_FILES_HOME.
        if (!(file instanceof AbstractNode) || !(((AbstractNode) file).getDirectory() instanceof DirectoryNode)) {
            try {
                return file.getLocation();
            } catch (StorageException2 e) {
                return BrowseLocation.MY_FILES_HOME;
            }
        }

        Asn1Reader entry = (((DirectoryNode) ((AbstractNode) file).getDirectory())
                .getEntryObject());
        // The element type code of the directory's entry, combined with the current section, picks
        // the location. For example, code 11 gives MY_FILES_HOME under MY_FILES and FRIENDS_USER
        // in any other section.
        switch (entry.getElementType()) {
        case 11:
            if (rootPerspective == NavSection.MY_FILES) {
                return BrowseLocation.MY_FILES_HOME;
            } else {
                return BrowseLocation.FRIENDS_USER;
            }
        case 13:
        case 12:
        case 14:
            return BrowseLocation.GROUPS_GROUP;
        case 20:
            return BrowseLocation.CLOUDBOX_HOME;
        case 1:
            // Code 1 is valid only under FRIENDS or GROUPS; any other section throws.
            if (rootPerspective == NavSection.FRIENDS) {
                return BrowseLocation.FRIENDS_HOME;
            } else if (rootPerspective == NavSection.GROUPS) {
                return BrowseLocation.GROUPS_HOME;
            } else {
                throw new IllegalPerspective();
            }
        case 15:
        case 16:
        case 17:
        case 26:
        case 27:
        case 29:
            // For these codes the section decides: MY_FILES and CLOUDBOX both give
            // MY_FILES_FOLDER, and an unlisted section throws.
            switch (rootPerspective) {
            case MY_FILES:
            case CLOUDBOX:
                return BrowseLocation.MY_FILES_FOLDER;
            case GROUPS:
                return BrowseLocation.GROUPS_FOLDER;
            case FRIENDS:
                return BrowseLocation.FRIENDS_FOLDER;
            default:
                throw new IllegalPerspective();
            }
        case 25:
                return BrowseLocation.MY_FILES_FOLDER;
        default:
            // Any code not listed above throws, with the entry's text in the message.
            throw new IllegalPerspective("Unsupported Type: " + entry);
        }
    }

    @Override
    public String getUrl() throws StorageException2 {
        try {
            // The URL is the prefix built for this facade's location type followed by the node's
            // path. If the thread is interrupted, the interrupt flag is restored and null is
            // returned.
            return new StringBuilder(String.valueOf(LocalFile.buildUrl(this.getLocationType(),
                    null, (byte) 0))).append(this.source.getPath().toString()).toString();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Override
    public NavGroup getGroup() {
        // The descriptor keeps title, node, type and section so that its getItem can rebuild an
        // equal facade later.
        return new BrowseFacadeDescriptor(getTitle(), source, getLocationType(), getSection());
    }

    @Override
    protected void dispose() {
        source.removeListener(this);
    }

    @Override
    public NavSection getSection() {
        return pageScope;
    }

    @Override
    public BrowseLocation getLocationType() {
        return pageType;
    }

    public void onNodeChanged(BrowseNode node, ChangeType event, Object arg) {
        // Only GENERAL and SHARING_STATUS changes are passed on, and only while an owner is set;
        // every other change is ignored.
        if (getOwner() != null && (event == ChangeType.GENERAL || event == ChangeType.SHARING_STATUS)) {
            notifyOwner(true);
        }
    }

    @Override
    public boolean isSelectableByDefault() {
        return false;
    }

    @Override
    public NavItem resolveChild(String name, byte flags) throws ApiException {
        // Ignores the name and flags and always returns the shared MyDevicesNode instance.
        return MyDevicesNode.getInstance();
    }

    public String getLabel2() {
        // This method and the NodeProvider methods below return null or do nothing.
        return null;
    }

    public BrowseNode findNode(FileExtensionSource fileName) {
        return null;
    }

    public ContainerNode getParentFacade(NodeName sourceDir) {
        return null;
    }

    public ContentNode createSubView(TransferSource tree, FileExtensionSource name, Progress t, boolean directory) {
        return null;
    }

    public void addItems(Progress callback, BrowseNode... children) {
    }

    public void collectItems(TransferRequest tree, DropOperation operation,
            Progress callback, BrowseNode[] sourceNodes) {
    }
}
