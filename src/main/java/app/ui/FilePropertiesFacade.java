/*
 * Backs the properties view of one FileNode. The constructor registers the facade as a listener on
 * the item and builds the label-to-entry map once through buildProperties. It creates an
 * EditAccess for a shared folder owned by a group or for a group item, and removes the listener
 * again if either step throws. Several getters turn StorageException into fallback text rather
 * than propagate it, and onEvent forwards every item change to requestRefresh. dispose()
 * unregisters the listener and releases the icon that getImage caches.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Provides the labels and values shown in the properties view of an item.
 */
public class FilePropertiesFacade extends RefreshScheduler implements ActionPaneListener
  {
  private final FileNode item;
  private final FileNodeBase updater;
  private IconProvider icon;
  private final Map properties;
  /**
   * Fallback text that getSizeOnDiskText shows when the cast or the cache lookup fails.
   */
  private final String nullLabel = Messages.getString("FilePropertiesFacade.nullbyte");
  private final ActionContext session;
  private boolean shared;
  private EditAccess editAccess;

  public FilePropertiesFacade(FileNode item, FileNodeBase updater, ActionContext session) throws ActionException
    {
    this.session = session;

    // The asserts run only with assertions enabled; callers must pass a non-null, cached item.
    assert item != null;
    assert item.isCached();
    this.item = item;
    this.updater = updater;

    this.item.getListeners().add(this);

    try
      {
      this.properties = buildProperties();
      }
    catch (ActionException actionException)
      {
      // The facade is never returned to a caller that could dispose it, so the listener is removed
      // here before rethrowing.
      this.item.getListeners().remove(this);
      throw actionException;
      }

    try
      {
      // Items of any other kind leave editAccess null, which getEditAccess then returns.
      if ((item instanceof SharedFolderNode) && item.getOwner() instanceof GroupItem)
        editAccess = new EditAccess((SharedFolderNode) item);
      else if (item instanceof GroupItem)
        {
        GroupItem group = (GroupItem) item;
        editAccess = new EditAccess(group);
        }
      }
    catch (StorageException storageException)
      {
      this.item.getListeners().remove(this);
      throw new ActionException(Messages.getString("Error.FilePropertiesFacade.13"), storageException);
      }
    }

  public FileNode getItem()
    {
    return item;
    }

  public String getTitle()
    {
    try
      {
      // Falls back to a fixed title when the file name cannot be read.
      return Messages.getString("FilePropertiesFacade.title",item.getFileName());
      }
    catch (StorageException storageException)
      {
      return Messages.getString("FilePropertiesFacade.80");
      }
    }

  public ActionContext getSession()
    {
    return session;
    }

  public String getOwnerLabel()
    {
    return Messages.getString("FilePropertiesFacade.2");
    }

  public String getLocationLabel()
    {
    return Messages.getString("FilePropertiesFacade.51");
    }

  public String getModifiedLabel()
    {
    return Messages.getString("FilePropertiesFacade.52");
    }
  
  public String getCreatedLabel()
  {
  return Messages.getString("FilePropertiesFacade.53");
  }
  
  public String getLinkUrl()
  {
  // Returns null for items not owned by the current user and for a DefaultFolder.
  return item.isOwnedByCurrentUser() && !(item instanceof DefaultFolder) ? Messages.getString("FilePropertiesFacade.65") : null;
  }

  public Map getProperties()
    {
    return properties;
    }

  public EditAccess getEditAccess()
    {
    return editAccess;
    }

  private Map buildProperties() throws ActionException
    {
    try
      {
      // The item is loaded before any field is read; a StorageException from any step below
      // becomes an ActionException.
      item.ensureLoaded();
      item.getOwner().setAccessTimeout(0);

      Map map = new HashMap();
      map.put(PropertyKeys.NAME, new PropertyEntry(Messages.getString("FilePropertiesFacade.3"), item.getFileName().getName()));
      
      
      // Blob content adds a ' [Blob]' suffix to the type label.
      if (hasBlobProperty())
        map.put(PropertyKeys.TYPE, new PropertyEntry(Messages.getString("FilePropertiesFacade.7"), TypeLabels.label(item.getNodeType()) + " [Blob]"));
      else
        map.put(PropertyKeys.TYPE, new PropertyEntry(Messages.getString("FilePropertiesFacade.7"), TypeLabels.label(item.getNodeType())));
      
      map.put(PropertyKeys.LINK, new PropertyEntry(Messages.getString("FilePropertiesFacade.5"), item.getUrl(true)));

      ItemStats stats = item.getStats();
      // Missing stats fall back to a default ItemStats, so size and counts still get a row.
      if (stats == null)
        stats = new ItemStats();

      String size = NameFormatter.formatSize(stats.getSize());
      // Partial stats get a "> " prefix. Complete sizes of 1024 or more also append the exact byte
      // count, so 2048 bytes shows the formatted size followed by the byte message for 2048, while
      // 1000 bytes shows only the formatted size.
      if (stats.isPartial())
        {
        size = "> " + size;
        }
      else
        {
        if (stats.getSize() >= 1024)
          size += " " + Messages.getString("FilePropertiesFacade.Bytes", stats.getSize());
        }

      map.put(PropertyKeys.SIZE, new PropertyEntry(Messages.getString("FilePropertiesFacade.4"), size));

      // Files get a size-on-disk row; other items get an item count of files plus folders,
      // prefixed "> " when partial.
      if (isFile())
        {
        map.put(PropertyKeys.SIZE_ON_DISK, new PropertyEntry(Messages.getString("FilePropertiesFacade.SizeOnCache"), getSizeOnDiskText()));
        }
      else
        {
        String count= Messages.getString("DetailsView.NofItems", stats.getFileCount()+stats.getFolderCount());
        if (stats.isPartial()) count= "> " + count;
        map.put(PropertyKeys.NUM_CHILDREN, new PropertyEntry(Messages.getString("FilePropertiesFacade.Content"), count));
        }

      map.put(PropertyKeys.STATUS, new PropertyEntry(Messages.getString("FilePropertiesFacade.55"), getStatusString()));

      map.put(PropertyKeys.CREATED, new PropertyEntry(Messages.getString("FilePropertiesFacade.9"), NameFormatter.formatDate(item.getCreated())));
      map.put(PropertyKeys.MODIFIED, new PropertyEntry(Messages.getString("FilePropertiesFacade.10"), NameFormatter.formatDate(item.getModifiedTime())));

      // Destination items get no owner or visibility rows.
      if (!(item instanceof Destination))
        {
        String owner;
        owner = item.getOwner().getAccountInfo().getName();
        
        map.put(PropertyKeys.OWNER, new PropertyEntry(Messages.getString("FilePropertiesFacade.6"), owner));
        map.put(PropertyKeys.VISIBILITY, new PropertyEntry(Messages.getString("FilePropertiesFacade.8"), visibilityOf(item)));
        }

      // shared is set only here, so isShared reflects the item as it was at construction.
      shared = (item instanceof GroupItem || ((item.getOwner() instanceof GroupItem)));

      return map;
      }
    catch (StorageException e)
      {
      throw new ActionException(Messages.getString("Error.FilePropertiesFacade.13"), e);
      }
    }
  
  private boolean hasBlobProperty()
  {
  // Reports blob content only when the "blobs" property is set and the item is a FileEntry whose
  // primary content meta type is 5; a StorageException counts as false.
  if (AppContext2.properties.getProperty("blobs")!=null && item instanceof FileEntry)
    {
    try
      {
      FileEntry fileEntry= (FileEntry) item;

      if (fileEntry.getContentSet().getPrimary().getMeta().getType()==5)
        return(true);
      }
    catch (StorageException e) { }
    }
  
  return(false);
  }

  public Image getImage()
    {
    // The icon is created once for shared folders, default folders and GroupItem2 items, kept in
    // icon and released by dispose(). Other items get a program image by file extension on every
    // call, or by the empty extension when the name cannot be read.
    if (icon == null)
      {
      if (item instanceof SharedFolderNode)
        {
        icon = IconFactory.folderIcon((SharedFolderNode) item).create();
        
        return icon.getImage();
        }
      
      else if (item instanceof DefaultFolder)
        {
        icon = new ResourceIcon("avatars/user_small.png").create();
        
        return icon.getImage();
        }
      
      else if (item instanceof GroupItem2)
        {
        icon = new ResourceIcon("avatars/group_small.png").create();
        
        return icon.getImage();
        }

      else
        {
        try
          {
          String extension = item.getFileName().getExtension();

          return AppContext.getService(BrowserService.class).getProgramImage(Display.getCurrent(),extension, 32);
          }
        catch (StorageException e) { }
        }

      return AppContext.getService(BrowserService.class).getProgramImage(Display.getCurrent(),"", 32);
      }
    return icon.getImage();
    }

  public boolean isShared()
    {
    return shared;
    }

  public boolean isFolderItem()
    {
    return item instanceof SharedFolderNode;
    }

  public boolean isFile()
    {
    // Has the item a content
    return item instanceof FileEntry;
    }

  private String getSizeOnDiskText()
    {
    try
      {
      // Directories get a fixed label; a ClassCastException for an item that is neither a
      // directory nor a FileEntry, or a ProtocolException, yields nullLabel.
      return item instanceof DirectoryNode ? Messages.getString("FilePropertiesFacade.66") : NameFormatter.formatSize(((FileEntry) item).getCachedFile().getLastAccess());
      }
    catch (ClassCastException | ProtocolException e)
      {
      return nullLabel;
      }
    }

  public String getStatusString()
    {
    try
      {
      // Deleted wins over hidden, and both win over download states; non-file items get a fixed
      // message, and a null status label or a StorageException gives the generic one.
      if (item.isDeleted())
        return Messages.getString("FilePropertiesFacade.58");

      if (item.isHidden())
        return Messages.getString("FilePropertiesFacade.59");

      if (item instanceof FileEntry)
        {
        FileEntry file = (FileEntry) item;

        if (file.isDownloadPending())
          return Messages.getString("FilePropertiesFacade.61");
        else if (file.isDownloadFailed())
          return Messages.getString("FilePropertiesFacade.60");
        else
          {
          String statusLabel= file.getStatusLabel();
          return statusLabel == null ? Messages.getString("FilePropertiesFacade.63"):statusLabel;
          }
        }
      else
        return Messages.getString("FilePropertiesFacade.62");
      }
    catch (StorageException e)
      {
      return Messages.getString("FilePropertiesFacade.63");
      }
    }

  private String visibilityOf(FileNode node)
    {
    try
      {
      return node.getVisibilityText();
      }
    catch (StorageException e)
      {
      return "...";
      }
    }

  public String getSizeLabel()
    {
    return Messages.getString("FilePropertiesFacade.19");
    }

  public PropertyEntry[] getDetailedProperties()
    {
    try
      {
      // The five rows are built together, so a StorageException from any of them replaces the
      // whole result with one error row.
      ArrayList entries = new ArrayList(5);

      entries.add(new PropertyEntry("Owner ID", item.getOwner().getKey().toString()));
      entries.add(new PropertyEntry("Item ID", item.getKey().toString()));
      entries.add(new PropertyEntry("Version Stamp", Integer.toString(item.getVersionNumber())));
      entries.add(new PropertyEntry("Sec. status", item.isDirty() ? "dirty" : "clean"));

      MetaData meta = item.getMetadataHolder().getData();
      // Missing metadata shows None.
      entries.add(new PropertyEntry("Metadata", meta == null ? "None" : meta.toString()));

      return (PropertyEntry[]) entries.toArray(new PropertyEntry[entries.size()]);
      }
    catch (StorageException e)
      {
      return new PropertyEntry[]{new PropertyEntry("Error: ", Messages.getString("FilePropertiesFacade.error.properties", e.getMessage()))};
      }
    }

  public String getContentLabel()
    {
    return Messages.getString("FilePropertiesFacade.28");
    }

  public boolean isFileContent()
    {
    return item instanceof FileEntry;
    }

  public PropertyEntry[] getContentProperties()
    {
    // Any Exception, including the ClassCastException for an item that is not a FileEntry, turns
    // into a single error row.
    try
      {
      FileEntry file = (FileEntry) item;
      FileSource source = file.getCachedFile().getSource();

      ArrayList entries = new ArrayList(12);

      String type = file.getContentType();
      entries.add(new PropertyEntry("Latest content:", type));

      // Source meta type 3 is cast to HashedFileSource and shows its hash key and three assembly
      // requirements; other types get one row whose text depends on whether the type is 2.
      if (source.getMetadata().getType() == 3)
        {
        HashedFileSource hashedFileSource = (HashedFileSource) source;

        entries.add(new PropertyEntry("Hashkey", hashedFileSource.getAssembly().getHashKey().toString()));
        entries.add(new PropertyEntry(Messages.getString("FilePropertiesFacade.40"), Integer.toString(hashedFileSource.getAssembly().getAssemblyRequirements().getRequirementA())));
        entries.add(new PropertyEntry(Messages.getString("FilePropertiesFacade.41"), Integer.toString(hashedFileSource.getAssembly().getAssemblyRequirements().getRequirementB())));
        entries.add(new PropertyEntry(" - assembly requires", Integer.toString(hashedFileSource.getAssembly().getAssemblyRequirements().getRequirementC())));
        }
      else
        entries.add(new PropertyEntry(Messages.getString("FilePropertiesFacade.45"),
          source.getMetadata().getType() == 2 ?
            Messages.getString("FilePropertiesFacade.46") :
            Messages.getString("FilePropertiesFacade.47")));

      // Node type 0 also lists the preview's meta, or None.
      if (file.getNodeType() == 0)
        {
        ContentInfo preview = file.getContentSet().getPreview();
        entries.add(new PropertyEntry("Preview:", preview == null ? "None" : preview.getMeta().toString()));
        }

      return (PropertyEntry[]) entries.toArray(new PropertyEntry[entries.size()]);
      }
    catch (Exception e)
      {
      return new PropertyEntry[]{new PropertyEntry(Messages.getString("FilePropertiesFacade.48"), Messages.getString("FilePropertiesFacade.49") + e.getMessage())};
      }
    }

  public boolean isCached()
    {
    try
      {
      // Only a FileEntry whose cached file is in use counts as cached; a StorageException gives
      // false.
      if (!(item instanceof FileEntry))
        return false;
      else
        return ((FileEntry) item).getCachedFile().isInUse();
      }
    catch (StorageException e)
      {
      return false;
      }
    }

  public void clearCache() throws ActionException
    {
    try
      {
      // Every cache, then the main cache when present, then the current cached file is prepared
      // with the item's entry object. A non-FileEntry item throws ClassCastException, and only
      // ProtocolException is wrapped.
      for (CachedFile file : ((FileEntry) item).getAllCaches())
        file.prepare(item.getEntryObject());

      CachedFile file = ((FileEntry) item).getMainCache();
      if (file != null)
        file.prepare(item.getEntryObject());

      ((FileEntry) item).getCachedFile().prepare(item.getEntryObject());
      }
    catch (ProtocolException e)
      {
      throw new ActionException(e);
      }
    }

  /**
   * Releases the kept icon and stops listening to the item. A second call does nothing.
   */
  public void dispose()
    {
    item.getListeners().remove(this);
    if (icon != null)
      {
      icon.dispose();
      icon = null;
      }
    }

  public boolean isPublicShare()
    {
    try
      {
      // True only for an accessible SharedFolderNode owned by the current user; a StorageException
      // gives false.
      if ((item instanceof SharedFolderNode) && item.isOwnedByCurrentUser() && ((SharedFolderNode) item).isAccessible())
        return true;
      else
        return false;
      }
    catch (StorageException e)
      {
      return false;
      }
    }

  public void onEvent(Item entry, ChangeType changeType, Object info)
    {
    // Every change, whatever its type, only requests a refresh.
    requestRefresh();
    }

  public DirectoryModel getDirectoryModel()
    {
    // The caller must only ask for this on a DirectoryNode, or the cast throws.
    return new DirectoryModel((DirectoryNode) getItem());
    }

  public boolean getDownloadFirstText()
    {
    // False for non-file items, which never reach the cast.
    return isFile() ? ((FileEntry)getItem()).isDownloadPending() : false;
    }

  public String getDownloadFirstTextLabel()
    {
    return Messages.getString("FilePropertiesFacade.DownloadFirst");
    }

  public PreviewModel getPreviewModel()
    {
    // Valid only for a FileEntry item, or the cast throws.
    return new PreviewModel((FileEntry) getItem());
    }
  
  public boolean isTreeItem()
    {
    FileNode item= getItem();
    
    if (item instanceof DirectoryNode || item instanceof FileEntry) return(true);
    else return(false);
    }

  public FileModel getFileModel() throws ActionException
    {
    return new FileModel(item);
    }
  
  public boolean isSynchronized()
    {
    if (item instanceof FileEntry)
      {
      // A StorageException falls through to false, as do non-file items.
      try { return(((FileEntry)item).isSynced()); }
      catch (StorageException e) { }
      }
    
    return(false);
    }
  
  public void commitPendingVersion() throws ActionException
    {
    // Does nothing without an updater, for non-file items, or when there is no main cache.
    if (item instanceof FileEntry && updater!=null)
      {
      try
        {
        CachedFile mainCache= ((FileEntry)item).getMainCache();
        if (mainCache!=null) updater.commit(mainCache, null, false);
        }
      catch (StorageException e)
        {
        throw new ActionException(e);
        }
      }
    }
  }
