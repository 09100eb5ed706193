package app.ui;

/**
 * Works out once whether the current user may edit the node. getCanEdit returns false until
 * initialize has run.
 */
public class EditAccess
{

  private final DirectoryNode node;
  private volatile boolean initialized = false;
  private boolean canEdit;

  public EditAccess(SharedFolderNode node)
  {
    this.node = node;
  }

  public EditAccess(GroupItem node)
  {
    this.node = node;
  }

  /**
   * Finds the entry in the access entries matching the node. If it cannot be found the
   * parent folders are walked until an entry is found.
   * 
   * @return the matching access entry
   */
  public final AccessorRef findAccessEntry()
  {
    // Walks up the parents until one has an entry, so some ancestor is expected to have one.
    AccessorRef entry = lookupEntry(node);

    DirectoryNode current = node;
    while (entry == null)
    {
      current = current.getParent();
      entry = lookupEntry(current);
    }

    return entry;
  }

  // handle managed access -- can edit or not

  public final void initialize() throws InterruptedException
  {
    // The check runs only on the first call. canEdit is true when access control finds any match
    // for the entry.
    if (!initialized)
    {
      node.getBlocking(0);

      AccessorRef entry = findAccessEntry();
      canEdit = !AppContext.getInstance()
          .getAccessControl().getMatches(entry).isEmpty();
    }

    initialized = true;
  }

  public final boolean isInitialized()
  {
    return initialized;
  }

  public boolean getCanEdit()
  {
    return canEdit;
  }

  private AccessorRef lookupEntry(DirectoryNode folder)
  {
    AccessControl acl = AppContext.getInstance().getAccessControl();
    return acl.getEntry(folder.getKey());
  }

  public final boolean isRestricted()
  {
    FolderState fs = (FolderState) node.getFolderItem();
    return fs.isRestricted();
  }

  public final DirectoryNode getNode()
  {
    return node;
  }
}
