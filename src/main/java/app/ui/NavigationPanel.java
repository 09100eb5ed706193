/*
 * Builds and maintains the navigation tree. It creates a FolderTree with its painting, mouse, menu
 * and resize listeners, subscribes to session, registry, group, roster and device changes, and
 * fills the tree with sections. populateTree adds each missing section whose condition holds. The
 * has methods behind those conditions read cached access flags, switching a flag on and queuing a
 * refresh the first time they find matching data. Data and session callbacks refresh all sections,
 * while device changes and a newly shown panel defer their work until the application context is
 * initialized.
 */
package app.ui;

import java.util.Iterator;
import java.util.Stack;

import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class NavigationPanel extends Composite implements NavigationView, WizardLifecycle {
  /**
   * Read once when the class loads; when set, the tree gets a single empty column plus mouse-down
   * and resize listeners for it.
   */
  static final boolean useWideColumn = AppContext.getService(IndexSettings.class)
      .isWideColumnEnabled();
  private static final boolean useAltColumnListener = AppContext.getService(
      IndexSettings.class).isAltColumnListenerEnabled();

  final FolderTree tree;
  private final ContextMenuBuilder menuHost;
  private final AppContext2 source;
  final SettingsHolder2 theme;
  MenuDetectEvent lastDetectEvent;
  /**
   * Stays null if the account could not be read in the constructor, in which case every has method
   * answers false, except hasCloudBox in cloud-only builds.
   */
  AccessFlags accessState;
  /**
   * Cleared only after every subscription and the access flags in the constructor's try block
   * succeed.
   */
  boolean loading = true;
  private final LocalDevicesNode deviceInfo;
  /**
   * Its image size sets the hit area computed in isOnCheckIcon.
   */
  final IconProvider checkIcon;
  final Runnable updateTask;
  final GroupListener changeListener;
  final ActionPaneListener actionPaneListener;
  final RosterListener itemListener;
  /** The listener of the session's item, dropped from it with the tree. */
  final ActionPaneListener navigationListener;
  /** Posted when the tree goes away, so the navigation stops showing pages in it. */
  final NavigationClosed navigationEvent;

  public NavigationPanel(Composite parent, AppContext2 source, ContextMenuBuilder menuHost,
      SettingsHolder2 theme) {
    super(parent, 0);
    this.updateTask = new PanelUpdateTask(this);
    this.changeListener = new GroupChangeHandler(this);
    this.actionPaneListener = new ActionPaneHandler(this);
    this.itemListener = new RosterChangeHandler(this);
    this.navigationListener = this.actionPaneListener;
    this.navigationEvent = new NavigationClosed(this);
    this.source = source;
    this.menuHost = menuHost;
    this.theme = theme;
    this.lastDetectEvent = null;
    this.checkIcon = IconFactory.configurationIcon().create();
    source.addListener(this);
    GridLayout layout = new GridLayout();
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.verticalSpacing = 1;
    this.setLayout(layout);
    this.setBackground(theme.getBackgroundColor());
    this.tree = this.createTree();
    // The session listener is added before the try block, so it stays registered even when the
    // registry or the account cannot be reached.
    QueryDispatcher.getSession().getListeners().add(this.actionPaneListener);
    try {
      QueryDispatcher.getRegistry().getListeners().add(this.actionPaneListener);
      AppContext.getInstance().getClientSession().getGroupManager().addListener(this.changeListener);
      // If anything above throws, accessState stays null and loading stays true; the exceptions
      // are swallowed and construction continues.
      this.accessState = AppContext.getInstance().getClientSession().getAccount().getAccessFlags();
      this.loading = false;
    } catch (StorageException2 ignored) {
    } catch (AuthenticationException ignored) {
    }

    AppContext.getInstance().getRoster().addListener(this.itemListener);
    // Runs after accessState is set, since the section checks depend on it.
    this.populateTree();
    if (!BuildFlags.CLOUD_ONLY) {
      this.tree.enableDragging();
      this.tree.enableDrop();
    }

    if (AppContext.isDeviceSupportEnabled()) {
      this.deviceInfo = LocalDevicesNode.getInstance();
      AppContext.getDeviceService().addListener(this);
    } else {
      this.deviceInfo = null;
    }

    parent.addDisposeListener(new ParentDisposeListener(this));
  }

  /**
   * Pulls a channel toward 255 by dividing its distance from white by factor, so factor 1.5 turns
   * 240 into 255 - 15/1.5 = 245, and turns 0 into 85.
   */
  private int shadeChannel(int channel, double factor) {
    return 255 - (int) ((double) (255 - channel) / factor);
  }

  /**
   * True once news is enabled in the flags. Otherwise, any pending roster items or invitations
   * switch the flag on and queue a refresh. A pending count of -1 from an authentication failure
   * counts as none.
   */
  private boolean hasNews() {
    if (this.accessState != null) {
      if (this.accessState.isNewsEnabled()) {
        return true;
      } else {
        if (this.getPendingCount() > 0) {
          this.accessState.setNewsEnabled(true);
          this.refreshLater();
          return true;
        } else {
          return false;
        }
      }
    } else {
      return false;
    }
  }

  /**
   * Same pattern as hasNews, for friends: a non-empty friends list enables the flag once, and a
   * storage failure answers false.
   */
  private boolean hasFriends() {
    if (this.accessState != null) {
      if (this.accessState.isFriendsEnabled()) {
        return true;
      } else {
        try {
          if (QueryDispatcher.getSession().getFriends().isEmpty()) {
            return false;
          } else {
            this.accessState.setFriendsEnabled(true);
            this.refreshLater();
            return true;
          }
        } catch (StorageException2 ignored) {
          return false;
        }
      }
    } else {
      return false;
    }
  }

  /**
   * Groups count as present when the session has any, or when a group membership names the
   * registry's id as owner or member; storage or authentication failures leave the answer false.
   */
  private boolean hasGroups() {
    if (this.accessState != null) {
      if (this.accessState.isGroupsEnabled()) {
        return true;
      } else {
        boolean found = false;

        try {
          if (QueryDispatcher.getSession().getGroups().isEmpty()) {
            Iterator<Membership> memberships = AppContext.getInstance().getClientSession().getGroupManager()
                .getGroupState().getMemberships().keySet().iterator();
            while (memberships.hasNext()) {
              Membership membership = memberships.next();
              if (membership.getOwnerId().equals(QueryDispatcher.getRegistry().getId())
                  || membership.getMemberId().equals(QueryDispatcher.getRegistry().getId())) {
                found = true;
                break;
              }
            }
          } else {
            found = true;
          }
        } catch (StorageException2 ignored) {
        } catch (AuthenticationException ignored) {
        }

        if (found) {
          this.accessState.setGroupsEnabled(found);
          this.refreshLater();
        }

        return found;
      }
    } else {
      return false;
    }
  }

  /**
   * Cloud-only builds always have the cloud box; otherwise the flag is enabled the first time the
   * session lists any cloud boxes.
   */
  private boolean hasCloudBox() {
    if (BuildFlags.CLOUD_ONLY) {
      return true;
    } else if (this.accessState != null) {
      if (this.accessState.isCloudBoxEnabled()) {
        return true;
      } else {
        try {
          if (QueryDispatcher.getSession().getCloudBoxes().isEmpty()) {
            return false;
          } else {
            this.accessState.setCloudBoxEnabled(true);
            this.refreshLater();
            return true;
          }
        } catch (StorageException2 ignored) {
          return false;
        }
      }
    } else {
      return false;
    }
  }

  private boolean isFullMode() {
    return !BuildFlags.CLOUD_ONLY;
  }

  /**
   * Queues a DeferredRefreshTask through AppContext.asyncExec instead of refreshing inside the
   * current call.
   */
  private void refreshLater() {
    AppContext.asyncExec(new DeferredRefreshTask(this));
  }

  public void onShortcutsChanged() {
    if (this.tree != null) {
      this.tree.updateShortcutBar();
    }

  }

  /**
   * Adds only sections that are still missing, so a repeated call never adds one twice. My Files
   * appears in every build that is not cloud-only, and discovered devices appear only when the
   * device service reports at least one. Before the context is initialized, the work is deferred
   * to a DeferredPopulateTask tied to the tree.
   */
  final void populateTree() {
    if (AppContext.isInitialized()) {
      if (!this.tree.getTree().isDisposed()) {
        this.tree.updateShortcutBar();
        if (!this.tree.hasSection(NavSection.NEWS) && this.hasNews()) {
          this.tree.getOrCreateSection(NavSection.NEWS);
        }

        if (!this.tree.hasSection(NavSection.MY_FILES) && this.isFullMode()) {
          this.tree.getOrCreateSection(NavSection.MY_FILES);
        }

        if (!this.tree.hasSection(NavSection.FRIENDS) && this.hasFriends()) {
          this.tree.getOrCreateSection(NavSection.FRIENDS);
        }

        if (!this.tree.hasSection(NavSection.GROUPS) && this.hasGroups()) {
          this.tree.getOrCreateSection(NavSection.GROUPS);
        }

        if (!this.tree.hasSection(NavSection.CLOUDBOX) && this.hasCloudBox()) {
          this.tree.getOrCreateSection(NavSection.CLOUDBOX);
        }

        if (!this.tree.hasSection(NavSection.REGISTERED_DEVICES) && AppContext.isDeviceSupportEnabled()) {
          this.tree.getOrCreateSection(NavSection.REGISTERED_DEVICES);
        }

        if (!this.tree.hasSection(NavSection.DISCOVERED_DEVICES) && AppContext.isDeviceSupportEnabled()
            && this.hasDiscoveredDevices()) {
          this.tree.getOrCreateSection(NavSection.DISCOVERED_DEVICES);
        }

      }
    } else {
      AppContext.runWhenInitialized(this.tree.getTree(), new DeferredPopulateTask(this));
    }
  }

  private boolean hasDiscoveredDevices() {
    return AppContext
        .getDeviceService()
        .all()
        .size() > 0;
  }

  /**
   * Creates the tree under the registry folder, which is null in cloud-only builds or when the
   * registry cannot be read, then selects the section of the current page and wires up the
   * listeners.
   */
  private FolderTree createTree() {
    DefaultFolder registry;
    if (!BuildFlags.CLOUD_ONLY) {
      try {
        registry = QueryDispatcher.getRegistry();
      } catch (StorageException2 ignored) {
        registry = null;
      }
    } else {
      registry = null;
    }

    FolderTree folderTree = new FolderTree(this, this.source, registry);

    // A storage failure here only leaves the initial selection unset.
    try {
      folderTree.selectSection(this.source.getPath(),
          this.source.getController().getNavigator().getCurrentPage().getSection());
    } catch (StorageException2 ignored) {
    }

    if (useWideColumn) {
      // Style 16384 is SWT.LEFT; the column carries no header text.
      TreeColumn column = new TreeColumn(folderTree.getTree(), 16384);
      column.setText("");
    }

    GridData data = new GridData(4, 4, true, true);
    folderTree.getTree().setLayoutData(data);
    double lightFactor = 1.08D;
    // System color 22 is the widget background; it is passed, together with the shaded variant
    // made from it, to the erase listener.
    Color baseColor = folderTree.getTree().getDisplay().getSystemColor(22);
    double shadeFactor = 1.5D;
    // The shaded color is created here and handed to ColorDisposeListener, which is registered for
    // the tree's disposal.
    Color shadedColor = new Color(baseColor.getDevice(), this.shadeChannel(baseColor.getRed(), shadeFactor),
        this.shadeChannel(baseColor.getGreen(), shadeFactor), this.shadeChannel(baseColor.getBlue(), shadeFactor));
    folderTree.getTree().addTreeListener(new TreeExpandListener());
    folderTree.getTree().addSelectionListener(new TreeSelectionHandler(this));
    if (useWideColumn) {
      // Event types used here are 3 mouse down, 5 mouse move, 8 mouse double click, 40 erase item
      // and 42 paint item.
      folderTree.getTree().addListener(3, new ColumnMouseDownListener(this, folderTree));
    }

    folderTree.getTree().addListener(8, new TreeDoubleClickListener(this, folderTree));
    if (useWideColumn) {
      folderTree.getTree().addControlListener(new ColumnResizeListener(this, folderTree));
    }

    if (useAltColumnListener) {
      folderTree.getTree().addControlListener(new AltColumnResizeListener(this, folderTree));
    }

    folderTree.getTree().addListener(40, new ItemEraseListener(this, shadedColor, baseColor));
    folderTree.getTree().addListener(42, new ItemPaintListener(this));
    if (AppContext.isDeviceSupportEnabled()) {
      folderTree.getTree().addListener(42, new DeviceIconPaintListener(this));
      folderTree.getTree().addListener(3, new DeviceMouseDownListener(this, folderTree));
      folderTree.getTree().addListener(5, new DeviceMouseMoveListener(this, folderTree));
    }

    // Style 8 is SWT.POP_UP; fillContextMenu resets and refills this menu from the current
    // selection.
    Menu menu = new Menu(this.getShell(), 8);
    folderTree.getTree().setMenu(menu);
    folderTree.getTree().addMenuDetectListener(new TreeMenuDetectListener(this, folderTree));
    new TreeHoverProvider(this, folderTree.getTree(), folderTree);
    folderTree.getTree().addDisposeListener(new ColorDisposeListener(this, shadedColor));
    return folderTree;
  }

  // True when the event lies on the check icon drawn at the right edge of a device row.
  boolean isOnCheckIcon(FolderTree folderTree, Event event) {
    boolean hit = false;
    Point point = new Point(event.x, event.y);
    TreeItem item = folderTree.getTree().getItem(point);
    // Only rows holding a FolderNode3 whose device OpenDeviceWebAction can open are hit-tested;
    // all others answer false.
    if (item != null && item.getData() instanceof FolderNode3
        && OpenDeviceWebAction.canOpen(((FolderNode3) item.getData()).getDeviceInfo())) {
      Rectangle itemBounds = item.getBounds();
      Rectangle parentBounds = item.getParent().getParent().getBounds();
      Rectangle iconBounds = this.checkIcon.getImage().getBounds();
      // The icon sits 10 pixels in from the right edge of the tree's parent and is centred
      // vertically in the row. With a parent at x 0 and 200 wide, a 16 by 16 icon and a row at y
      // 40 that is 20 high, the area runs from x 174 to 190 and y 42 to 58.
      Rectangle iconArea = new Rectangle(parentBounds.x + parentBounds.width - 10 - iconBounds.width,
          itemBounds.y + (itemBounds.height - iconBounds.height) / 2, iconBounds.width, iconBounds.height);
      hit = iconArea.contains(event.x, event.y);
    }

    return hit;
  }

  /**
   * Sums roster items and pending group invitations; -1 means the group manager failed with an
   * authentication error.
   */
  final int getPendingCount() {
    Roster roster = AppContext.getInstance().getRoster();
    ClientSession session = AppContext.getInstance().getClientSession();

    try {
      return roster.getItemCount() + session.getGroupManager().getPendingInvitationCount();
    } catch (AuthenticationException ignored) {
      return -1;
    }
  }

  final void fillContextMenu(FolderTree folderTree) {
    // The menu is reset first, so it ends up empty when the tree is disposed, when the selection
    // is not exactly one row, or when that row holds no FolderNode3.
    this.menuHost.reset(folderTree.getTree().getMenu());
    if (!folderTree.getTree().isDisposed()) {
      if (folderTree.getTree().getSelection().length == 1) {
        Object data = folderTree.getTree().getSelection()[0].getData();
        if (!(data instanceof FolderNode3)) {
          return;
        }

        NodeSelection selection = new NodeSelection(null, true, (FolderNode3) data);
        this.menuHost.addItems(folderTree.getTree().getMenu(),
            new DataItemAdapter(this, selection, data));
      }

    }
  }

  public void refreshContent() {
  }

  public NavigationController getNavigationController() {
    return this.source
        .getController()
        .getNavigator();
  }

  public void showSection(NavSection section, Stack path) {
    if (!this.tree.getTree().isDisposed()) {
      this.tree.selectSection(path, section);
    }
  }

  public void onSessionChanged() {
    this.refreshTree();
  }

  public void onDataChanged() {
    this.refreshTree();
  }

  /**
   * Defers a DeferredPopulateTask bound to the tree until the application context is initialized.
   */
  public void devicesChanged() {
    AppContext.runWhenInitialized(this.tree.getTree(), new DeferredPopulateTask(this));
  }

  /**
   * Refreshes each section already in the tree and adds none, unlike populateTree.
   */
  final void refreshTree() {
    if (!this.tree.getTree().isDisposed()) {
      this.tree.refreshAllSections();
    }

  }

  public Control getControl() {
    return this;
  }

  public void onPanelShown() {
    AppContext.runWhenInitialized(this.tree.getTree(), new RefreshTask4(this));
  }
}
