/*
 * Keeps the displayed sync status of paths inside each SyncSource in three per-source structures:
 * a tree of modified paths, a tree of paths known to be safe, and a set of paths with an operation
 * in progress. markDirty, markSafe and markInProgress each read the path's current status through
 * computeStatus. If the state changes, they update these structures and notify listeners for the
 * path and its ancestors through notifyParents. getStatus maps an absolute path to its source and
 * a relative path, then computeStatus applies filters, problems, in-progress, dirty and safe
 * checks in that order. Listeners register per context or globally under NULL_INFO. Status reads
 * and writes synchronize on this manager.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileStatusManager implements SyncListener2 {

  private static final Logger log = LoggerFactory.getLogger( FileStatusManager.class );

  /**
   * Listeners registered under this key receive events for every folder, after the folder's own
   * listeners, and are skipped if they are already registered for that folder.
   */
  private static final SyncContext NULL_INFO = new EmptyBackupInfo();

  private final TcpStatusServer syncConnection;

  /**
   * Holds only non-empty trees, because computeStatus reports the root path as modified whenever a
   * tree is present for the source; clearDirty removes emptied trees to keep this true.
   */
  final Map dirtyStatus = new HashMap();

  /**
   * Every tree stored here is a SafeStatusTree, and sources that are initialized but not monitored
   * never keep one.
   */
  final Map safeStatus = new HashMap();

  /**
   * Maps a source to the relative paths currently being processed, with trailing separators
   * already stripped.
   */
  private final Map inProgressStatus = new HashMap();

  private final ListenerMap listeners = new ListenerMap();

  private final SyncManager backupConfig;

  /**
   * This is null until reloadFilter succeeds and again after reset, and while it is null
   * computeStatus applies no filter rules.
   */
  private BackupFilter backupFilter;

  private final Random rand = new Random();


  public FileStatusManager( SyncManager backupConfig ) {
    this.backupConfig = backupConfig;
    this.backupConfig.getEventDispatcher().add( this );

    syncConnection = new TcpStatusServer( this );

    ServerConfig config = AppContext.getService( ServerConfig.class );
    // The status server is always created but only started when a ServerConfig service exists and
    // has autostart enabled.
    if ( config != null && config.isAutostart() ) {
      syncConnection.start();
    }
    registerConfigListener();
  }

  public boolean isConnected() {
    return syncConnection.isConnected();
  }

  private void registerConfigListener() {
    ManagerUpdateListener l = new ManagerUpdateListener( this );
    // The registered listener calls notifyAllListeners on each perspective change.
    AppContext2.getInstance().addListener( l );
  }

  /**
   * Adds a listener that is notified about changes of all folders.
   */
  public void addListener( StatusListener l ) {
    addListener( l, NULL_INFO );
  }

  /**
   * Removes the listener from all folders.
   *
   * @param listener listener to remove
   */
  public void removeListener( StatusListener listener ) {
    // Each folder's collection is visited, including the NULL_INFO group, and a folder's entry is
    // dropped once its collection becomes empty.
    for ( Iterator i = listeners.iterator(); i.hasNext(); ) {
      Map.Entry entry = (Map.Entry) i.next();
      Collection c = (Collection) entry.getValue();
      if ( c.remove( listener ) ) {
        log.debug( "Removed listener: " + listener.getClass().toString() );
      }
      if ( c.isEmpty() ) {
        i.remove();
      }
    }
  }

  /**
   * Adds a listener that is notified about changes of the given folder.
   */
  public void addListener( StatusListener l, SyncContext context ) {
    // The log line is written only when ListenerMap.add reports that it stored the listener.
    if ( listeners.add( context, l ) ) {
      log.debug( "Added listener : " + l.getClass().toString() );
    }
  }

  public synchronized SyncState2 getStatus( String path ) {
    // An unknown path, an untracked source or a storage failure all yield NONE, and checkFile is
    // true so the file-existence check in computeStatus is skipped.
    SyncSource store = findBackupInfo( path );
    if ( store != null && isTracked( store ) ) {
      try {
        return computeStatus( relativePath( path, store ), store, true );
      } catch ( StorageException2 e ) {
        log.error( "could not get status for: " + path, e );
      }
    }
    return SyncState2.NONE;
  }

  /**
   * For example, with local path C:\data and path C:\data\a\b.txt on Windows, this gives
   * "a/b.txt", and the folder itself gives "".
   */
  private String relativePath( String path, SyncSource store ) {
    String folderName = store.getLocalPath();
    if ( folderName.equalsIgnoreCase( path ) ) {
      return "";
    } else {
      String relative = path.substring( folderName.length() + File.separator.length() );
      return relative.replace( File.separatorChar, '/' );
    }
  }

  /**
   * Find the store associated with the path.
   *
   * @param path path
   * @return association info or <code>null</code> if the path is unknown
   */
  private SyncSource findBackupInfo( String path ) {
    // collect lists to be searched
    List syncedLists = backupConfig.getSyncedItems();
    // Synced items are searched before thumbnails, and the first enabled source whose folder
    // prefixes the path wins.
    List syncedThumbnails = backupConfig.getThumbnails();

    List[] lists = new List[]{ syncedLists, syncedThumbnails };

    // look up store that contains the path
    for ( int i = 0, size = lists.length; i < size; i++ ) {
      List list = lists[i];

      for ( Iterator k = list.iterator(); k.hasNext(); ) {
        SyncSource item = (SyncSource) k.next();
        try {
          String folderName = item.getLocalPath();
          if ( folderName == null ) {
            continue;
          }
          // Both sides end with a separator so a folder only matches whole segments; for example,
          // /home/docs matches /home/docs and /home/docs/f but not /home/docsX/f.
          if ( !folderName.endsWith( File.separator ) ) {
            folderName += File.separator;
          }
          if ( !path.endsWith( File.separator ) ) {
            // This only changes the local copy, so the caller's path and relativePath are
            // unaffected.
            path += File.separator;
          }
          if ( item.isEnabled() && path.startsWith( folderName.trim() ) ) {
            return item;
          }
        } catch ( StorageException2 e ) {
          // A source whose path cannot be read is skipped, and the search continues with the next
          // one.
          log.warn( "could not get backup info for: " + path, e );
        }
      }
    }
    return null;
  }

  public synchronized SyncState2 getStatus( FilePath path, SyncSource info ) {
    // The FilePath is rendered with '/' separators to match the relative form stored in the trees.
    return computeStatus( path.toPathString( '/' ), info, false );
  }

  public synchronized SyncState2 getStatusOf( String path, SyncSource info ) {
    return computeStatus( path, info, false );
  }

  private synchronized SyncState2 computeStatus( String path, SyncSource info, boolean checkFile ) {
    // The app must be running, the settings active and the source tracked; otherwise every path
    // reads NONE.
    if ( AppContext2.getInstance().isRunning() && AppContext.getSettings().isActive() && isTracked( info ) ) {
      if ( path.endsWith( AbstractSyncTask.separator ) ) {
        path = path.substring( 0, path.length() - AbstractSyncTask.separator.length() );
      }
      if ( !info.isEnabled() ) {
        return SyncState2.NONE;
      }

      File file = null;
      if ( backupFilter != null ) {
        try {
          // A folder with a custom filter checks the path and each of its ancestors through
          // matchesPath instead of the shared exclusion rules.
          if ( info instanceof BackupFolder2 && ( (BackupFolder2) info ).getCustomFilter() != null ) {
            file = new File( info.getSourceFolder(), path );
            // The root path "" is never filtered out.
            if ( !path.equals( "" ) && !matchesPath( ( (BackupFolder2) info ).getCustomFilter(), file, path ) ) {
              return SyncState2.NONE;
            }
          } else {
            ExclusionRule rule = info.getStore().getExclusionRule();
            // The single shared filter is reconfigured with this store's rule before each check,
            // which relies on computeStatus being synchronized.
            backupFilter.setExclusionRule( rule );
            file = new File( info.getSourceFolder(), path );
            FileExtensionSource source = new FileExtensionSource( file.getName() );
            if ( !path.equals( "" ) && !backupFilter.shouldBackupFile( file, source ) ) {
              if ( isDebugEnabled() ) {
                log.debug( "file filtered out: " + file.getAbsolutePath() );
              }
              return SyncState2.NONE;
            }
          }
        } catch ( ConnectionException e ) {
          // A connection failure while reading the store's rule is reported as NONE.
          return SyncState2.NONE;
        }
      } else {
        log.warn( "BackupFilter not set." );
      }
      /*
       * Path is correct and matches exclusion rules.
       */

      if ( info.getProblem() != null ) {
        // we cannot access the folder thus the state is unknown
        return SyncState2.UNKNOWN;
      }

      // The precedence is in-progress, then modified, then safe, so a path that is both dirty and
      // in progress reads as in progress.
      Set set = (Set) inProgressStatus.get( info );
      // check for operation in progress
      if ( set != null && set.size() > 0 ) {
        for ( Iterator i = set.iterator(); i.hasNext(); ) {
          String entry = (String) i.next();
          // A path is in progress if it equals an entry or is an ancestor of one, so entry "a" +
          // separator + "b" makes "a" report in progress; the root "" reports it whenever any
          // entry exists.
          if ( path.equals( "" ) || entry.equals( path ) || entry.startsWith( path + AbstractSyncTask.separator ) ) {
            return info.isRoot() ? SyncState2.IN_PROGRESS_BACKUP : SyncState2.IN_PROGRESS_SYNC;
          }
        }
      }
      // For the root path any dirty tree means modified, since the tree is removed once it is
      // empty.
      StatusTree dirty = (StatusTree) dirtyStatus.get( info );
      // check for dirty flag
      if ( dirty != null ) {
        // if path is empty "" we search for the store to contain
        // children the might be modified
        if ( "".equals( path ) || dirty.containsPath( path ) ) {
          return info.isRoot() ? SyncState2.MODIFIED_BACKUP : SyncState2.MODIFIED_SYNC;
        }
      }
      StatusTree safe;

      // A source that is initialized and not monitored is treated as fully synchronized without
      // per-path safe lookups.
      if ( info.isInitialized() && !info.isMonitored() ) {
        // never do anything with safe flags once flags have been initialized
        safeStatus.remove( info );
        if ( !checkFile ) {
          // When checkFile is false, a path that does not exist on disk reads UNKNOWN instead of
          // synchronized.
          file = file == null ? new File( info.getLocalPath(), path ) : file;
          if ( !file.exists() ) {
            return SyncState2.UNKNOWN;
          }
        }
        return info.isRoot() ? SyncState2.BACKED : SyncState2.SYNCHRONIZED;
      }

      // Otherwise only paths explicitly marked in the safe tree count as synchronized, and
      // everything else reads NONE.
      safe = (StatusTree) safeStatus.get( info );

      if ( safe != null ) {
        if ( safe.containsPath( path ) ) {
          return info.isRoot() ? SyncState2.BACKED : SyncState2.SYNCHRONIZED;
        }
      }
      return SyncState2.NONE;
    }
    return SyncState2.NONE;
  }

  public synchronized void markDirty( String path, SyncSource info ) {
    markDirty( path, info, true );
  }

  public synchronized void markDirty( String path, SyncSource info, boolean doPropagate ) {
    if ( log.isDebugEnabled() ) {
      try {
        String name = info.getLocalPath();
        if ( isDebugEnabled() ) {
          log.debug( "markDirty (notify==" + doPropagate + "): " + name + "/" + path );
        }
      } catch ( StorageException2 e ) {
        // nop
      }
    }

    // ignore folders whose changes are not tracked
    if ( !isTracked( info ) ) {
      return;
    }

    // Stripping the trailing separator makes "a/" and "a" share the same entries.
    path = stripSuffix( path );

    SyncState2 oldState;
    try {
      // The old state comes from the full computeStatus, so a filtered or disabled path reads NONE
      // and is still marked dirty.
      oldState = getStatusOf( path, info );
    } catch ( StorageException2 e1 ) {
      oldState = SyncState2.UNKNOWN;
    }

    SyncState2 newState;
    try {
      newState = info.isRoot() ? SyncState2.MODIFIED_BACKUP : SyncState2.MODIFIED_SYNC;
    } catch ( StorageException2 e ) {
      newState = SyncState2.MODIFIED_SYNC;
    }

    // Marking the same path dirty a second time finds it already modified, so nothing changes and
    // no listener is notified.
    if ( oldState != newState ) {
      // no need to mark children because parent is dirty
      // clear existing safe, and in-progress information
      removeInProgress( path, info );
      clearSafe( path, info );
      // With doPropagate false the trees are updated but no listener is told.
      if ( doPropagate ) {
        // propagate state to parent(s)
        notifyParents( path, info, newState );
      }
      // add to dirty tree
      StatusTree ds = (StatusTree) dirtyStatus.get( info );
      if ( ds == null ) {
        try {
          String name = info.getLocalPath();
          // The tree is created lazily and rooted at the local path; if that path cannot be read,
          // the method returns with the safe and in-progress entries already cleared.
          ds = new StatusTree( name );
          dirtyStatus.put( info, ds );
        } catch ( StorageException2 e ) {
          log.warn( "could not mark file dirty: " + path + ". For IBackupInfo: " + info, e );
          return;
        }
      }
      ds.markDirty( path );
    } else {
      if ( log.isDebugEnabled() ) {
        try {
          String name = info.getLocalPath();
          if ( isDebugEnabled() ) {
            log.debug( "Ignored markDirty for " + name + "/" + path + " because file status didn't change" );
          }
        } catch ( StorageException2 e1 ) {
          // nop
        }
      }
    }
  }

  public boolean isTracked( SyncSource info ) {
    try {
      // A source is tracked when it is syncing or is not a root, and it is not started; any
      // storage failure counts as untracked.
      return ( info.isSyncing() || !info.isRoot() ) && !info.isStarted();
    } catch ( StorageException2 e ) {
      return false;
    }
  }

  /**
   * Notifies the path itself, then walks up one ancestor per step to the source root. For example,
   * path "x/y" notifies "x/y", then "x", then "" as the conditions allow.
   */
  private void notifyParents( String path, SyncSource info, SyncState2 stateOfChild ) {
    try {
      File folder = new File( info.getLocalPath() );
      if ( path == null ) {
        path = "";
      }
      File file = new File( folder, path );
      notifyListeners( path, info );

      // A change to the source root has no ancestors to recompute.
      if ( file.equals( folder ) ) {
        // item is root element AND the root element changed -> no need to check dirty status of siblings
        return;
      } else {
        while ( true ) {
          // The parent path is the path cut before the last occurrence of the file name, followed
          // by stripping one trailing separator.
          String parentPath = path.substring( 0, path.lastIndexOf( file.getName() ) );
          parentPath = stripSuffix( parentPath );
          SyncState2 statusOfParent = getStatusOf( parentPath, info );
          File parent = file.getParentFile();

          // A parent is skipped when it already shows the child's state, when a child became safe
          // while more than one dirty entry still keeps the parent modified, or when the parent
          // reads NONE while the child became safe in an uninitialized or monitored source.
          if ( !( stateOfChild == statusOfParent || ( stateOfChild == SyncState2.SYNCHRONIZED ||
              stateOfChild == SyncState2.BACKED ) && ( statusOfParent == SyncState2.MODIFIED_BACKUP ||
              statusOfParent == SyncState2.MODIFIED_SYNC ) && getDirtyCount( parentPath, info ) > 1 ) &&
              !( ( statusOfParent == SyncState2.NONE ) &&
              ( stateOfChild == SyncState2.SYNCHRONIZED || stateOfChild == SyncState2.BACKED ) &&
              ( !info.isInitialized() || info.isMonitored() ) ) ) {
            notifyListeners( parentPath, info );
          }
          // The loop ends after evaluating the ancestor whose parent is the source root folder.
          if ( parent.equals( folder ) ) {
            break;
          } else {
            file = parent;
            path = parentPath;
          }
        }
      }
    } catch ( StorageException2 e ) {
      log.warn( "Could not notify listeners.", e );
    }
  }

  /**
   * Sends the event to the folder's own listeners first, then to the global NULL_INFO listeners,
   * so a listener registered both ways is called once.
   */
  private void notifyListeners( String path, SyncContext info ) {
    if ( log.isDebugEnabled() ) {
      try {
        String name = info.getLocalPath();
        if ( isDebugEnabled() ) {
          log.debug( "notify listeners: " + name + "/" + path );
        }
      } catch ( StorageException2 e ) {
        // nop
      }
    }
    Collection lst = null;
    Collection t;
    if ( ( ( t = listeners.get( info ) ) != null ) ) {
      lst = t;
      for ( Iterator i = t.iterator(); i.hasNext(); ) {
        StatusListener l = (StatusListener) i.next();
        l.onPathChanged( path, info );
      }
    }

    if ( ( t = listeners.get( NULL_INFO ) ) != null ) {
      for ( Iterator i = t.iterator(); i.hasNext(); ) {
        StatusListener l = (StatusListener) i.next();
        if ( lst != null && lst.contains( l ) ) {
          continue;
        }
        l.onPathChanged( path, info );
      }
    }
  }
  
  /**
   * This returns 0 when the source has no dirty tree.
   */
  private int getDirtyCount( String path, SyncSource info ) {
    StatusTree node = (StatusTree) dirtyStatus.get( info );
    if ( node == null ) {
      return 0;
    }
    return node.getDirtyCount( path );
  }

  public synchronized void markSafe( String path, SyncSource info ) {
    SyncState2 newState;
    try {
      // Root sources become BACKED and others SYNCHRONIZED, with SYNCHRONIZED used if the check
      // fails.
      newState = info.isRoot() ? SyncState2.BACKED : SyncState2.SYNCHRONIZED;
    } catch ( StorageException2 e ) {
      newState = SyncState2.SYNCHRONIZED;
    }
    markSafe( path, info, newState );
  }

  public synchronized void markSafe( String path, SyncSource info, SyncState2 newState ) {
    if ( log.isDebugEnabled() ) {
      try {
        String name = info.getLocalPath();
        if ( isDebugEnabled() ) {
          log.debug( "markSafe: " + name + "/" + path );
        }
      } catch ( StorageException2 e ) {
        // nop
      }
    }

    // if path is null, clear all dirty information from info
    if ( path == null ) {
      dirtyStatus.remove( info );
      inProgressStatus.remove( info );
      notifyUpdated( info );
      return;
    } else {
      path = stripSuffix( path );

      SyncState2 oldState;
      try {
        oldState = getStatusOf( path, info );
      } catch ( StorageException2 e1 ) {
        oldState = SyncState2.UNKNOWN;
      }

      // propagate all states of dirty children
      if ( hasDirtyChildren( path, info ) ) {
        List children = getChildren( path, info );
        for ( Iterator i = children.iterator(); i.hasNext(); ) {
          notifyParents( path + AbstractSyncTask.separator + i.next(), info, newState );
        }
      }
      if ( oldState != newState ) {
        // propagate state to parent(s)
        notifyParents( path, info, newState );
        // add to safe tree
        if ( info.isInitialized() && !info.isMonitored() ) {
          safeStatus.remove( info );
        } else {
          StatusTree safe = (StatusTree) safeStatus.get( info );

          if ( safe == null ) {
            try {
              String name = info.getLocalPath();
              // Marking a path in a SafeStatusTree records it as safe, even though the method is
              // named markDirty.
              safe = new SafeStatusTree( name );
              safeStatus.put( info, safe );
            } catch ( StorageException2 e ) {
              log.warn( "could not mark safe: " + path + ". For IBackupInfo: " + info, e );
              return;
            }
          }
          safe.markDirty( path );
        }
      }
      // clear dirty tree
      clearDirty( path, info );
      removeInProgress( path, info );
    }
  }

  /**
   * This returns an empty list when the source has no dirty tree.
   */
  private List getChildren( String path, SyncSource info ) {
    StatusTree node = (StatusTree) dirtyStatus.get( info );
    if ( node != null ) {
      return node.getChildren( path );
    } else {
      return new ArrayList( 0 );
    }
  }

  private boolean hasDirtyChildren( String path, SyncSource info ) {
    if ( countDirty( path, info ) > 0 ) {
      return true;
    } else {
      return false;
    }
  }

  private int countDirty( String path, SyncSource info ) {
    StatusTree node = (StatusTree) dirtyStatus.get( info );
    if ( node != null ) {
      return node.countDirtyChildren( path );
    }
    return 0;
  }

  private void removeInProgress( String path, SyncSource info ) {
    Set lst = (Set) inProgressStatus.get( info );
    if ( lst != null ) {
      lst.remove( path );
    }
  }

  private void clearDirty( String path, SyncSource info ) {
    StatusTree node = (StatusTree) dirtyStatus.get( info );
    if ( node != null ) {
      // With full set to false, the dirty tree clears the path, and an emptied tree is dropped to
      // keep dirtyStatus free of empty trees.
      node.clearPath( path, false );
      if ( node.isEmpty() ) {
        dirtyStatus.remove( info );
      }
    }
  }

  private void clearSafe( String path, SyncSource info ) {
    // clear safe status of element
    if ( info.isInitialized() && !info.isMonitored() ) {
      safeStatus.remove( info );
    } else {
      StatusTree safe = (StatusTree) safeStatus.get( info );
      if ( safe != null ) {
        // With full set to true, SafeStatusTree unmarks a node that still has children instead of
        // removing it, so safe marks below the path survive.
        safe.clearPath( path, true );
        if ( safe.isEmpty() ) {
          safeStatus.remove( info );
        }
      }
    }
  }

  /**
   * Only one trailing separator is removed, and null is returned unchanged.
   */
  private static String stripSuffix( String path ) {
    if ( path == null ) {
      return null;
    }
    if ( path.endsWith( AbstractSyncTask.separator ) ) {
      path = path.substring( 0, path.length() - AbstractSyncTask.separator.length() );
    }
    return path;
  }

  public synchronized void markInProgress( String path, SyncSource info ) {
    if ( log.isDebugEnabled() ) {
      try {
        String name = info.getLocalPath();
        log.debug( "markInProgress: " + name + "/" + path );
      } catch ( StorageException2 e ) {
        // nop
      }
    }
    path = stripSuffix( path );
    SyncState2 oldState;
    try {
      oldState = getStatusOf( path, info );
    } catch ( StorageException2 e1 ) {
      oldState = SyncState2.UNKNOWN;
    }

    SyncState2 newState;
    try {
      newState = info.isRoot() ? SyncState2.IN_PROGRESS_BACKUP : SyncState2.IN_PROGRESS_SYNC;
    } catch ( StorageException2 e ) {
      newState = SyncState2.IN_PROGRESS_SYNC;
    }

    // A path already in progress is left alone; otherwise its dirty and safe entries for the path
    // are cleared before it is added.
    if ( oldState != newState ) {
      // clear dirty entries of folder
      clearDirty( path, info );
      // clear safe entries of folder
      clearSafe( path, info );
      // add in progress
      Set tmp = (Set) inProgressStatus.get( info );
      if ( tmp == null ) {
        tmp = new HashSet( 1 );
        inProgressStatus.put( info, tmp );
      }
      // propagate state to parent(s)
      notifyParents( path, info, newState );
      // The path joins the in-progress set only after the parents have been notified.
      tmp.add( path );
    }
  }

  public void reset() {
    // clear all internal structures
    synchronized ( this ) {
      dirtyStatus.clear();
      inProgressStatus.clear();
      safeStatus.clear();
      // Status filtering stays off until reloadFilter runs again.
      backupFilter = null;
    }

    notifyAllListeners();
  }

  public void reloadFilter() {
    try {
      // set up exclusion rules
      backupFilter = new BackupFilter( AppContext.getPreferences().getFilterRules(), false );
      File dataFolder = FileSystemHolder.getInstance().getFileSystem().getDataFolder();
      backupFilter.excludeDataFolder( dataFolder, log );
    } catch ( ApiException e ) {
      log.warn( "Could not set filter.", e );
    }

    // Listeners are told to recompute whether or not the filter loaded.
    notifyAllListeners();
  }

  final void notifyAllListeners() {
    log.debug( "notify listeners: update all" );
    // Collecting listeners into a set means one registered for several folders gets onAllChanged
    // only once.
    Collection toNotify = new HashSet();
    // add all listeners
    for ( Iterator i = listeners.iterator(); i.hasNext(); ) {
      Map.Entry entry = (Map.Entry) i.next();
      Collection l = (Collection) entry.getValue();
      toNotify.addAll( l );
    }

    // do notification
    for ( Iterator i = toNotify.iterator(); i.hasNext(); ) {
      StatusListener statusListener = (StatusListener) i.next();
      statusListener.onAllChanged();
    }
  }

  public void notifyUpdated( SyncContext info ) {
    if ( info instanceof BackupFolder2 ) {
      BackupFolder2 bf = (BackupFolder2) info;
      // Any safe tree left for an initialized, unmonitored folder is dropped, matching how
      // computeStatus treats such folders.
      if ( bf.isInitialized() && !bf.isMonitored() ) {
        synchronized ( this ) {
          safeStatus.remove( bf );
        }
      }
    }
    if ( log.isDebugEnabled() ) {
      try {
        String name = info.getLocalPath();
        log.debug( "notify listeners: update " + name );
      } catch ( StorageException2 e ) {
        // nop
      }
    }
    // notify the folder's listeners, then the global ones
    Collection lst = null;
    Collection t;
    if ( ( ( t = listeners.get( info ) ) != null ) ) {
      lst = t;
      for ( Iterator i = t.iterator(); i.hasNext(); ) {
        StatusListener statusListener = (StatusListener) i.next();
        statusListener.onInfoChanged( info );
      }
    }

    if ( ( t = listeners.get( NULL_INFO ) ) != null ) {
      for ( Iterator i = t.iterator(); i.hasNext(); ) {
        StatusListener statusListener = (StatusListener) i.next();
        if ( lst != null && lst.contains( statusListener ) ) {
          continue;
        }
        statusListener.onInfoChanged( info );
      }
    }
  }

  public void onItemsAdded( List items ) {
  }

  public void onItemsRemoved( List items ) {
  }

  public void setActive( boolean active ) {
    // The flag is not stored here, because computeStatus reads activity from the settings, so
    // listeners are only told to recompute.
    notifyAllListeners();
  }

  /**
   * Accepts a path only if the custom filter accepts it and every ancestor path. For example,
   * "a/b/c.txt" checks "a/b/c.txt", then "a/b", then "a", and ends with "" returning true.
   */
  private boolean matchesPath( FileAcceptor customFilter, File file, String path ) {
    if ( path.equals( "" ) ) {
      return true;
    }
    FileExtensionSource source = new FileExtensionSource( file.getName() );
    // normalize separators
    path = path.replace( "\\", "/" );

    if ( customFilter.acceptsFile( file, path ) ) {
      int index = path.lastIndexOf( "/" );
      // A path with no "/" shrinks to "", which ends the recursion.
      if ( index < 0 ) {
        index = 0;
      }
      path = path.substring( 0, index );
      // check rest of the path
      return matchesPath( customFilter, file.getParentFile(), path );
    }
    return false;
  }

  private boolean isDebugEnabled() {
    // This returns false, so messages guarded by both log.isDebugEnabled and this method are not
    // written.
    return false;
  }
}
