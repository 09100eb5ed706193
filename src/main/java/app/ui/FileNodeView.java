/*
 * Presents one browse node as a view item: it reacts to change events, picks the item's icon
 * through IconFactory, builds owner and description text from the node's file node, and assembles
 * its action icons. Storage failures are caught, so the text methods return null or an empty
 * string instead of throwing.
 */
package app.ui;

public class FileNodeView extends FileNodeBase {
    
    /**
     * Read by IconFactory.itemIcon: when true, a shared folder shows its fetched thumbnail, or no
     * icon if it has none, instead of a sharing-based folder image.
     */
    public static boolean useCustomIcons = false;
    
    public FileNodeView(NodeContext context, BrowseNode node, ViewParams params) {
        super(context, node, params);
    }
    
    public void onNodeChanged(BrowseNode node, ChangeType type, Object previousValue) {
        // Hidden views ignore every change, including the context notification in the default
        // branch.
        if (!isVisible()) return;
        switch (type) {
            case TRANSFER_STATE:
            case TRANSFER_PROGRESS:
                // Transfer changes only refresh the presenter, without resetting state or
                // notifying the context.
                getPresenter().refresh();
                break;
            case MESSAGE:
                // For MESSAGE the third argument must be the message String, or the cast throws.
                getPresenter().setMessage((String) previousValue);
                break;
            default:
                // Other change types reset the view state before forwarding the event to the
                // context, if one is set.
                resetState();
                NodeContext c = getContext();
                if (c != null) {
                    c.onEvent(this, type);
                }
        }        
    }
    
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }
    
    /**
     * @return true if the node's item can be shown as a preview
     */
    public boolean canShowPreview() {
        // Preview needs an AbstractNode with load state OK whose holder yields a file node visible
        // to the context user. Shared folders are excluded while the settings feature is off, and
        // storage errors mean no preview.
        if (!(getNode() instanceof AbstractNode))
            return false;
        AbstractNode node = (AbstractNode) getNode();
        try {
            if (getLoadState() != LoadState.OK)
                return false;
            FileNode fn = node.getHolder().getNode();
            if (!IconFactory.isFeatureEnabled() && fn instanceof SharedFolderNode)
                return false;
            return fn != null && fn.isVisibleTo(getContext().getUser());
        } catch (StorageException2 e) {
            return false;
        }
    }

    public boolean isListMode() {
        return !getParams().isIcon();
    }
    
    @Override
    protected Icon createIcon() throws StorageException2 {
        BrowseNode node = getNode();
        // Nodes that can be previewed use the reference's icon; peer endpoints get a fixed image,
        // and all others get the large node icon.
        if (canShowPreview()) {
            return IconFactory.iconForReference(getReference());
        }
        if (node instanceof PeerEndpoint)
            return new ResourceIcon("cloudbox/CloudboxIcon_64.png");
        return IconFactory.iconForNode(node, true);
    }
    
    public String getLinkValue () {
        Attribute attr = getNode().getThumbnail();
        if (attr instanceof ValueAttribute) {
            ValueAttribute val = (ValueAttribute) attr;
            return val.getValues()[0];
        }
        return null;
    }
    
    public String getOwnerName () {
        try {
            FileNode node = getFileNode();
            String surname = node.getSurname();
            // Type code 1 yields the given name and surname joined by ", ". Otherwise the surname
            // is used, then a DefaultFolder's owner info name, else null.
            if (node.getTypeCode() == 1)
                return NameFormatter.join(node.getGivenName(), ", ", surname);
            if (surname != null)
                return surname;
            if (node instanceof DefaultFolder) {
                OwnerInfo info = ((DefaultFolder) node).getOwnerInfo();
                return info == null ? null : info.getName();
            }
            return null;
        } catch (StorageException2 e) {
            return null;
        }
    }
    
    public String getDescriptionText () {
        try {
            FileNode fn = getFileNode();
            if (isFile()) {
                return Messages.getString("Admin.SetLinkTag", 
                        Messages.scoped(StringScope.INTERNAL, "views"), 
                        getInfo());
            } else {
                if (fn instanceof DefaultFolder) {
                    // An empty DefaultFolder shows a fixed message instead of its info text.
                    if (((DefaultFolder) fn).getChildCount() == 0)
                        return Messages.getString("ViewFile.21");
                }
                return getInfo();
            }
        } catch (StorageException2 e) {
            return "";
        }
    }
    
    public boolean isFile() {
        return getFileNode() instanceof FileEntry;
    }
    
    private String getInfo() {
        FileNode n = getFileNode();
        if (n instanceof GroupItem2)
            return publicStatusText((GroupItem2) n);
        else if (n instanceof DefaultFolder) {
            InfoText infoText = ((DefaultFolder) n).getInfoText();
            return infoText == null ? "" : infoText.getText();
        }
        return getFileNode().getDescription();
    }
    
    private String publicStatusText(GroupItem2 g) {
        try {
            if (g.isPublic())
                return Messages.getString("ViewFile.19"); // public
            else
                return Messages.getString("ViewFile.20"); // private
        } catch (StorageException2 e) {
            return "";
        }
    }
    
    @Override
    protected IconEntry[] createActions() {
        // The notification action takes slot 0 only when access is granted and the check does not
        // fail, so the favorite icon lands at slot 0 or 1.
        int i = 0;
        IconEntry[] entries = new IconEntry[5];
        try {
            if (getAccess().hasAccess()) {
                entries[i] = new NotificationAction(this, i++);
            }
        } catch (ApiException e) {
            // ignore
        }
        entries[i] = new FavoriteIcon (this, i++);
        // the remaining entries always start at slot 2
        i = 2;
        entries[i] = createEntry(i++);
        entries[i] = new CommentsAction(
                getContext().getHost(),
                this, i++);
        return entries;
    }
    
}
