/*
 * Lists the top-level navigation sections and ties each one to its display label, its browse
 * locations, a root object and its target folders. Labels sit in a parallel array indexed by
 * ordinal. getName replaces the MY_FILES label with the account owner's name when the registry can
 * be read. Many lookups read the QueryDispatcher session or registry, or the app context's
 * cloudbox. Where such a read throws StorageException2, the code falls back to the label, the
 * session or the home folder. Lookups with no match throw IllegalPerspective.
 */
package app.ui;

import java.util.Collection;

public enum NavSection {
   MY_FILES, FRIENDS, GROUPS, WORLD, NEWS, BACKUPS, SYNC, CLOUDBOX,
   REGISTERED_DEVICES, DISCOVERED_DEVICES;

   // labels are overridden for myFiles section
   public static final String[] labels = { Messages.getString("EPerspective.0"),
         Messages.getString("EPerspective.1"), Messages.getString("EPerspective.2"),
         "deprecated", Messages.getString("EPerspective.4"),
         "deprecated",
         "deprecated",
         "CloudBox",
         "My Devices", "Local Devices" };

   @Override
   public String toString() {
      return getName();
   }

   /**
    * No location returns WORLD, BACKUPS or SYNC. Backup and sync homes map to MY_FILES, and an
    * unlisted location falls out of the switch and throws.
    */
   public static NavSection fromLocation(BrowseLocation location) {
      switch (location) {
         case MY_FILES_FOLDER:
         case MY_FILES_HOME:
         case MY_FILES_SEARCH:
         case MY_FILES_TRASH:
         case MY_FILES_RECENT:
         case USAGE:
         case BACKUPS_HOME:
         case SYNC_HOME:
            return MY_FILES;
         case FRIEND_RECENT:
         case FRIENDS_FOLDER:
         case FRIENDS_HOME:
         case FRIENDS_SEARCH:
         case FRIENDS_USER:
            return FRIENDS;
         case GROUPS_FOLDER:
         case GROUPS_GROUP:
         case GROUPS_GROUP_MEMBERS:
         case GROUPS_HOME:
         case GROUPS_SEARCH:
         case GROUPS_TRASH:
         case MY_GROUP_RECENT:
            return GROUPS;
         case NOTIFICATION_HOME:
            return NEWS;
         case CLOUDBOX_HOME:
         case CLOUDBOX_SEARCH:
            return CLOUDBOX;
         case MY_DEVICES_HOME:
         case MY_DEVICES_FOLDER:
            return REGISTERED_DEVICES;
         case LOCAL_DEVICES_HOME:
         case LOCAL_DEVICES_FOLDER:
            return DISCOVERED_DEVICES;
      }
      throw new IllegalPerspective();
   }

   public static BrowseLocation trashLocationFor (BrowseLocation bl) {
      // Only GROUPS locations get their own trash. Every other mapped section uses the MY_FILES
      // trash, and unmapped locations throw inside fromLocation.
      switch (fromLocation(bl)) {
         case MY_FILES:
            return BrowseLocation.MY_FILES_TRASH;
         case GROUPS:
            return BrowseLocation.GROUPS_TRASH;
      }
      return BrowseLocation.MY_FILES_TRASH;

   }

   public String getName() {
      if (this == MY_FILES) {
         try {
            DefaultFolder rootFile = QueryDispatcher.getRegistry();
            OwnerInfo name = rootFile.getOwnerInfo();
            OwnerInfo ownerHandle = rootFile.getAccountInfo();
            // Prefers the owner info's name and falls back to the account info's name.
            return name != null ? name.getName() : ownerHandle.getName();
         } catch (StorageException2 se) {
            // fall back to the label
         }
      }
      return labels[this.ordinal()];
   }

   public String getWelcomeMessage() {
      if (this == MY_FILES) {
         return Messages.getString("WelcomeOverlay.home.message");
      } else if (this == FRIENDS) {
         return Messages.getString("WelcomeOverlay.friends.message");
      } else if (this == GROUPS) {
         return Messages.getString("WelcomeOverlay.groups.message");
      } else if (this == NEWS) {
         return Messages.getString("WelcomeOverlay.new.message");
      }
      // Sections without a welcome message show their name instead.
      return getName();
   }

   /**
    * Returns the section whose label equals the given one.
    * 
    * @throws IllegalPerspective
    *            if no section has that label.
    */
   public static NavSection fromLabel(String label) {
      // Searches the static labels in order and returns the first match, so
      // fromLabel("deprecated") gives WORLD at index 3. It never sees the owner name that getName
      // shows for MY_FILES.
      for (int i = 0; i < labels.length; i++)
         if (labels[i].equals(label))
            return NavSection.values()[i];

      throw new IllegalPerspective();
   }

   /**
    * Returns the top-level folder for this perspective.
    */
   public Object getRootObject() {
      // WORLD, BACKUPS and SYNC have no case and throw IllegalPerspective.
      switch (this) {
         case MY_FILES:
            try {
               return QueryDispatcher.getRegistry();
            } catch (StorageException2 se) {
               // fall back to the session root
            }
            return QueryDispatcher.getSession();
         case FRIENDS:
            return QueryDispatcher.getSession();
         case GROUPS:
            return QueryDispatcher.getSession();
         case NEWS:
            return QueryDispatcher.getSession();
         case CLOUDBOX:
            FolderRef cloudboxFolderRef = AppContext.getInstance().getCloudbox().getFolderRef();
            // Without a cloudbox folder, the session stands in as the root.
            if (cloudboxFolderRef != null) {
               return QueryDispatcher.getInstance().wrapToken(cloudboxFolderRef);
            }
            return QueryDispatcher.getSession();
         case REGISTERED_DEVICES:
            return MyDevicesNode.getInstance();
         case DISCOVERED_DEVICES:
            return LocalDevicesNode.getInstance();
      }
      throw new IllegalPerspective();
   }

   /**
    * @return the perspective to display, e.g., if in BACKUP section, will show
    *         that on MY_FILES perspective.
    */
   public NavSection toBaseSection() {
      // DISCOVERED_DEVICES and WORLD also reach the default and show as MY_FILES.
      switch (this) {
         case MY_FILES:
         case GROUPS:
         case FRIENDS:
         case CLOUDBOX:
         case REGISTERED_DEVICES:
            return this;
         case BACKUPS:
         case NEWS:
         case SYNC:
         default:
            return MY_FILES;
      }
   }

   /**
    * Return the list of targets that we are descendants of.
    */
   public FolderRef[] getTargets() {
      Session2 jcs = QueryDispatcher.getSession();
      try {
         // Sections without a case, MY_FILES among them, leave the switch and get the session's
         // home folder. So does any case whose read throws StorageException2.
         switch (this) {
            case FRIENDS: {
               Collection<? extends FolderRef> friendsFolders = jcs.getFriendFolders();
               return friendsFolders.toArray(new FolderRef[friendsFolders.size()]);
            }
            case GROUPS: {
               Collection<? extends FolderRef> groupsFolders = jcs.getGroupFolders();
               return groupsFolders.toArray(new FolderRef[groupsFolders.size()]);
            }
            case CLOUDBOX: {
               FolderRef cloudboxRef = AppContext.getInstance().getCloudbox().getFolderRef();
               // An empty array, not null, when no cloudbox folder exists.
               return cloudboxRef == null ? new FolderRef[] {} : new FolderRef[] { cloudboxRef };
            }
            case REGISTERED_DEVICES: {
               return new FolderRef[] {};
            }
         }
      } catch (StorageException2 se) {
         // fall back to the session's home folder
      }
      return new FolderRef[] { jcs.getHomeFolder() };
   }

   public boolean isPersonal() {
      // Only MY_FILES, GROUPS and CLOUDBOX count as personal.
      if (this == MY_FILES || this == GROUPS || this == CLOUDBOX) {
         return true;
      }
      return false;
   }
}
