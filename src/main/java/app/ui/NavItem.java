/*
 * Defines the abstract nav-tree item, which gets its name and title from a storage node and hands
 * most queries to the Listable its subclass supplies. The node constructor picks the labels from
 * the folder's busy state and from whether it is the store's root. An optional owner is told of
 * changes through notifyOwner. Setting an error is one such change. The first notification also
 * records the load time since construction. Subclasses supply the delegate, section, group,
 * location type, URL, parent and child lookup.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A node in the nav tree.  Wraps and delegates to a Listable and can carry an error.
 */
public abstract class NavItem implements NavNode {
   protected static final Logger log = LoggerFactory.getLogger(NavItem.class);
   
   private ItemOwner owner;
   private String name, title;
   private Exception error;
   /**
    * Taken at construction so that the first notifyOwner can measure how long loading took.
    */
   private final long createdNanos;
   /**
    * Zero means not yet recorded. A first notification under 1 ms also leaves it zero, so a later
    * notification measures again.
    */
   private int loadMillis = 0;

   public NavItem() {
      createdNanos = System.nanoTime();
   }

   public NavItem(String label) {
      this(label, label);
   }

   public NavItem(String name, String title) {
      this();
      this.name = name;
      this.title = title;
   }

   /**
    * A null node leaves name and title null, and the getters then return "". For example, with a
    * store root named "Home" and an idle folder "Docs", name is "Docs" and title is "Home > Docs",
    * or just "Docs" in lite builds.
    */
   public NavItem(ContainerNode dn) {
      this(); 
      try {
         if (dn instanceof FolderNode) {
            FolderNode folder = (FolderNode) dn;
            folder.setIndex(3000);
            if (!folder.isBusy() && !folder.getPath().getName().equalsIgnoreCase(
                  folder.getStore().getRootFolder().getName())) {
               name = folder.getPath().getName();
               if (BuildFlags.lite) {
                  title = dn.getPath().getName();
               } else {
                  title = folder.getStore().getRootFolder().getName() + " > " + folder.getPath().getName();
               }
            } else if (folder.isBusy() && folder.getPath().getName().equalsIgnoreCase(
                  folder.getStore().getRootFolder().getName())) {
               name = dn.getPath().getName();
               title = NavSection.MY_FILES.getName();
            } else {
               name = folder.getPath().getName();
               title = folder.getPath().getName();
            }
         } else if (dn != null) {
            name = dn.getPath().getName();
            title = dn.getPath().getName();
         }
      } catch (StorageException2 se) {
         // A storage failure leaves both labels empty instead of propagating.
         name = "";
         title = "";
      } catch (InterruptedException e) {
         name = "";
         title = "";
         // Restores the interrupt flag so that callers further up still see the interruption.
         Thread.currentThread().interrupt();
      }
   }

   public boolean isContainer() {
      return false;
   }
   
   /**
    * Items match only if class, view type, section and file are all equal. An item without a file
    * never matches, not even itself.
    */
   public boolean isSameItem(NavItem that) {
      if (that == null) {
         return false;
      }
      if (!(getClass().equals(that.getClass()))) {
         return false;
      }
      if (getViewType() != that.getViewType()) {
         return false;
      }
      if (getSection() != that.getSection()) {
         return false;
      }
      ContainerNode thisy = getFile();
      ContainerNode thatz = that.getFile();
      if (thisy == null || !thisy.equals(thatz)) {
         return false;
      }
      return true;
   }
   
   public void setOwner(ItemOwner listener) {
      // With assertions on, an owner can be set only when none exists, or be cleared. Replacing
      // one needs a clear first.
      assert owner == null || listener == null;
      this.owner = listener;
   }
   
   protected void notifyOwner(boolean isSelection) {
      if (loadMillis == 0) {
         loadMillis = (int) ((System.nanoTime() - createdNanos) / 1000000);
      }
      ItemOwner o = getOwner();
      if (o != null) {
         o.itemChanged(this);
      }
   }

   public ItemOwner getOwner() {
      return this.owner;
   }

   public abstract Listable getDelegate();

   public final String getName() {
      return (name == null) ? "" : name;
   }

   public final String getTitle() {
      return (title == null) ? "" : title;
   }

   public abstract String getUrl() throws StorageException2;

   public abstract NavSection getSection();

   public abstract BrowseLocation getLocationType();

   protected void dispose() {
      // subclasses to override
   }

   public abstract NavGroup getGroup();

   /**
    * Disposes first and then reads the group, so getGroup must still work after dispose.
    */
   public final NavGroup detachGroup() {
      dispose();
      return getGroup();
   }

   public abstract NavItem getParent2() throws ApiException;

   public boolean isVisible() {
      return true;
   }

   public void refresh() {
      // A delegate that is this item would make refresh call itself without end.
      assert getDelegate() != this;
      getDelegate().refresh();
   }
   
   public boolean hasError() {
      if (error != null) {
         return true;
      } else {
         return false;
      }
   }   

   public ViewMode getViewMode() {
      // Lite builds always use NAME. Otherwise the stored preference index selects the enum
      // constant, and an index outside its range throws.
      return (BuildFlags.lite) ? ViewMode.NAME : ViewMode.values()[AppContext.getInstance()
            .getPreferences().getViewModeIndex()];
   }

   public boolean isEnabled() {
      return true;
   }

   public boolean isPending() {
      return false;
   }

   public Exception getError() {
      return error;
   }

   public abstract NavItem resolveChild(String name, byte component) throws ApiException;

   public ContainerNode getFile() {
      // DirectoryNode is tested before ContainerNode and is converted, not cast. Any other
      // delegate gives null.
      return getDelegate() instanceof DirectoryNode ? AbstractNode.toContainerNode((DirectoryNode)getDelegate())
            : getDelegate() instanceof ContainerNode ? (ContainerNode) getDelegate() : null;
   }

   public FileNode getFolder() {
      return (getDelegate() instanceof AbstractNode) ? ((AbstractNode) getDelegate()).getFileNode() : null;
   }

   public NodeAttributes getViewType() {
      return getDelegate().getViewType();
   }

   public NodeSection[] getSections(boolean filter) throws NodeStateException,
         StorageException2, ApiException {
      return getDelegate().getSections(filter);
   }

   public boolean isSelectableByDefault() {
      return false;
   }

   public void setError(Exception error) {
      this.error = error;
      // Setting or clearing an error always notifies the owner so that it can redraw the item.
      notifyOwner(true);
   }
}
