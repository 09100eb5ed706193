/*
 * Root node of one navigation section in the folder tree. Its tree item is inserted at the given
 * index, and the section decides its name, icon and the source of its children. Construction
 * rebuilds the node and schedules ExpandRunnable. For NEWS it also registers a feed listener that
 * queues rebuilds through clear. With no folder provider the node waits for the first Session2
 * change event. onNodeChanged then finishes loading, switches MY_FILES to the registry folder, and
 * replays the event later.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class SectionNode extends FolderNode3
{
  private boolean listenForChanges = false;
  private boolean pendingLoad = false;
  private final ActionPaneListener changeListener = new ForwardingListener2(this);

  /**
   * BrowseNode values pass through and FileNode values are wrapped; anything else, null included,
   * yields null.
   */
  private static BrowseNode resolveFolder(final Object data)
  {
    if (data instanceof BrowseNode)
      return (BrowseNode) data;
    if (data instanceof FileNode)
      return AbstractNode.forNode((FileNode) data);
    return null;
  }

  public SectionNode(final AppContext2 selectionHolder, final Object folder, final NavSection section, final Tree tree, final int index, final DefaultFolder folderProvider)
  {
    super(selectionHolder, resolveFolder(folder), new TreeItem(tree, SWT.NONE, index), section);

    super.rebuild();

    // With no provider, loading waits for the first Session2 event in onNodeChanged.
    if (folderProvider == null)
      this.pendingLoad = true;

    // Only MY_FILES without a provider gets changeListener attached to the registry, which happens
    // on the first Session2 event.
    if (NavSection.MY_FILES == section && folderProvider == null)
      this.listenForChanges = true;

    if (NavSection.NEWS == section)
    {
      final SectionRefreshListener listener = new SectionRefreshListener(this);
      AppContext.getInstance().getFeed().addListener(listener);
      // Removing the listener when the tree item is disposed stops the feed from calling clear on
      // this node afterwards.
      getTreeItem().addDisposeListener(new UnregisterDisposeListener(this, listener));
    }

    // Runs asynchronously for the tree item, so ExpandRunnable checks for disposal before it loads
    // and expands.
    AppContext.runAsync(getTreeItem(), new ExpandRunnable(this));
  }

  final void clear()
  {
    // Rebuilding is queued rather than done here, so feed callbacks only schedule work; each call
    // queues its own rebuild.
    AppContext.runAsync(getTreeItem(), new RefreshRunnable2(this));
  }

  @Override
  public String getIdentifier()
  {
    return getSection().getWelcomeMessage();
  }

  @Override
  public String getName()
  {
    // MY_FILES shows the owner's name, or the registry's display name when no owner info exists,
    // and falls back to the section name on a storage error. CLOUDBOX in cloud builds shows the
    // root folder's name, or "..." when that cannot be read.
    switch (getSection())
    {
      case MY_FILES:
      {
        try
        {
          final OwnerInfo owner = QueryDispatcher.getRegistry().getOwnerInfo();
          return owner != null ? owner.getName() : QueryDispatcher.getRegistry().getDisplayName();
        }
        catch (final StorageException2 e)
        {
          return getSection().getName();
        }
      }
      case CLOUDBOX:
      {
        if (BuildFlags.cloudBuild)
        {
          try
          {
            return getRootFolder().getDisplayName(false);
          }
          catch (final StorageException2 e)
          {
            return "...";
          }
        }
        return getSection().getName();
      }
      default:
        return getSection().getName();
    }
  }

  @Override
  public boolean isRoot()
  {
    // Always true, which makes ShortcutSelectionAdapter navigate to the section rather than to a
    // folder.
    return true;
  }

  @Override
  protected Icon getSectionIcon()
  {
    return IconFactory.perspectiveIcon(getSection());
  }

  @Override
  protected List getExtraChildren()
  {
    // Device sections get a fresh list of the singleton device node's children; every other
    // section uses the inherited extra children.
    final List result = new ArrayList();
    switch (getSection())
    {
      case REGISTERED_DEVICES:
        result.addAll(Arrays.asList(MyDevicesNode.getInstance().listChildren(false, null)));
        break;
      case DISCOVERED_DEVICES:
        result.addAll(Arrays.asList(LocalDevicesNode.getInstance().listChildren(false, null)));
        break;
      default:
        return super.getExtraChildren();
    }
    return result;
  }

  @Override
  protected List loadChildren()
  {
    switch (getSection())
    {
      case MY_FILES:
      {
        return QueryDispatcher.getRegistry().getChildren(false, ListMode.DEFAULT);
      }
      case FRIENDS:
      {
        return QueryDispatcher.getSession().getFriends();
      }
      case GROUPS:
      {
        // Groups and the parent folders of pending jobs are merged in a HashSet, so an entry equal
        // to one already added appears only once and the returned order is not fixed.
        final Set children = new HashSet(QueryDispatcher.getSession().getGroups());
        try
        {
          final JobManagerClient jobManagerClient = AppContext.getInstance().getClientSession().getGroupService().getJobManager();
          // Jobs are iterated while holding the job manager client's lock.
          synchronized (jobManagerClient)
          {
            for (Iterator i = jobManagerClient.getJobs().values().iterator(); i.hasNext();)
            {
              final Job job = (Job) i.next();
              final FolderRef jobParentFolderRef = job.getParentFolder(QueryDispatcher.getSession().getUserId());
              children.add(new FileItem(QueryDispatcher.getSession(), jobParentFolderRef));
            }
          }
        }
        catch (final AuthenticationException e)
        {
          // ignore
        }
        // If an AuthenticationException prevents reaching the job manager, only the groups are
        // returned.
        return new ArrayList(children);
      }
      case CLOUDBOX:
      {
        if (BuildFlags.cloudBuild)
        {
          List cloudBoxChildren = super.loadChildren();
          // When the inherited load returns one or two entries and the first is a directory, that
          // directory's children are listed instead, honouring the show-hidden option; a second
          // entry is then not shown. Any other result is returned unchanged.
          if (cloudBoxChildren.size() == 1 || cloudBoxChildren.size() == 2)
          {
            FileNode cloudBoxNode = ((ItemReference) cloudBoxChildren.get(0)).getNode();
            if (cloudBoxNode instanceof DirectoryNode)
            {
              return new ArrayList(((DirectoryNode) cloudBoxNode).getChildren(getWindowController().getViewOptions().getShowHidden().isActive(), ListMode.DEFAULT));
            }
          }
          return cloudBoxChildren;
        }
        // Outside cloud builds, each cloud box folder of the session becomes one item.
        Session2 session = QueryDispatcher.getSession();
        List items = new ArrayList();
        for (final Iterator iter = session.getCloudBoxes().iterator(); iter.hasNext();)
        {
          items.add(new FileItem(session, ((FolderRef) iter.next())));
        }
        return items;
      }
      default:
        return new ArrayList();
    }
  }

  @Override
  public void onNodeChanged(final BrowseNode node, final ChangeType type, final Object data)
  {
    boolean forceLoad = false;

    if ((node instanceof AbstractNode))
    {
      final FileNode fileNode = ((AbstractNode) node).getFileNode();
      // The lock prevents two concurrent events from both completing the deferred load.
      synchronized (this)
      {
        if (this.pendingLoad)
        {
          if ((fileNode instanceof Session2))
          {
            try
            {
              // pendingLoad is cleared only after the registry is obtained, so a StorageException2
              // here leaves the load pending for the next Session2 event.
              final DefaultFolder folder = QueryDispatcher.getRegistry();
              this.pendingLoad = false;
              forceLoad = true;
              if (this.listenForChanges)
              {
                folder.getListeners().add(this.changeListener);
                this.listenForChanges = false;
                if (NavSection.MY_FILES == getSection())
                {
                  // changeListener is dropped from the session's listeners, and the node is
                  // pointed at the registry folder it now listens to.
                  QueryDispatcher.getSession().getListeners().remove(this.changeListener);
                  setFolder(AbstractNode.forFolder(folder));
                }
              }
            }
            catch (final StorageException2 e)
            {
              // ignore
            }
          }
        }
      }
    }

    if (forceLoad)
    {
      // The event that completed the deferred load is replayed later through DeferredFolderEvent
      // instead of being handled now.
      AppContext.runAsync(getTreeItem(), new DeferredFolderEvent(this, node, type, data));
    }
    else
    {
      super.onNodeChanged(node, type, data);
    }
  }
}
