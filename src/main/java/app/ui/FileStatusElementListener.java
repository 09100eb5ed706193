/*
 * Turns item change events into status rescans on a background worker thread. handleEvent queues
 * only items that are a FileEntry or SharedFolderNode and whose change is GENERAL. The worker
 * thread, started by the constructor, takes each item from the queue and walks up its enclosing
 * shared folders. For every folder with a StatusUpdater registered through putListener, it asks
 * that updater to rescan the item. The listener map is shared between callers and the worker, so
 * every access locks on the map itself.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileStatusElementListener implements Runnable, StatusEventSink {

  private static final Logger log = LoggerFactory.getLogger( FileStatusElementListener.class );

  /**
   * Maps a shared folder's key to its StatusUpdater, so a later putListener for the same key
   * replaces the earlier updater.
   */
  private Map elementListeners = new HashMap();

  private DelayedCache eventQueue = new DelayedCache( 10000, true );

  public FileStatusElementListener() {
    // The worker runs as soon as the object is constructed, and as a daemon it does not keep the
    // JVM alive.
    Thread notifyThread = new Thread( this, "FileStatusElementListener" );
    notifyThread.setDaemon( true );
    notifyThread.setPriority( Thread.MIN_PRIORITY );
    notifyThread.start();
  }

  public void putListener( SharedFolderNode backupConfig, StatusUpdater listener ) {
    synchronized ( elementListeners ) {
      elementListeners.put(backupConfig.getKey(), listener );
    }
  }

  public void handleEvent( ChangeInfo changeInfo, Item element ) {
    if ( element instanceof FileEntry || element instanceof SharedFolderNode ) {
      if ( changeInfo.getChangeType() == ChangeType.GENERAL ) {
        // Change types other than GENERAL are dropped here, so they never trigger a rescan.
        eventQueue.put( element, 0L );
      }
    }
  }

  public void run() {
    while ( true ) {
      try {
        // Polls with the largest possible timeout, and a null result is skipped before the loop
        // polls again.
        Item element = (Item) eventQueue.poll( Long.MAX_VALUE );
        if ( element != null ) {
          // The walk starts at the item's own folder, so a folder item's own updater is reached
          // only if that folder is also a parent shared folder.
          DirectoryNode folder = (DirectoryNode) element.getFolder();

          // walk up through all shared folders containing the element
          while ( folder instanceof SharedFolderNode ) {
            StatusUpdater l;
            synchronized ( elementListeners ) {
              l = (StatusUpdater) elementListeners.get( folder.getKey() );
            }

            // notify status -- there is an updater for this folder
            if ( l != null ) {
              // Directories get a recursive scan and every other item a single-node scan, which
              // relies on non-directory items being FileNode instances.
              if ( element instanceof DirectoryNode ) {
                l.requestRecursiveScanOfDirectory( (DirectoryNode) element );
              } else {
                l.requestScanForNode( (FileNode) element );
              }
            }
            // The walk ends at the first parent that is not a SharedFolderNode, including a null
            // parent.
            folder = folder.getParent();
          }
        }
      } catch ( StorageException2 e ) {
        // A storage failure skips only this item, and the loop continues with the next one.
        log.info( "could not determine file status" );
      } catch ( CacheClosedException e ) {
        // Once the cache is closed, queued items are lost, so every updater is asked for a full
        // recursive scan from the empty path instead.
        eventQueue.clear();
        notifyAllListeners();
      } catch ( InterruptedException e ) {
        // terminate loop
        Thread.currentThread().interrupt();
        // Restoring the interrupt flag and returning ends the worker thread for good.
        return;
      }
    }
  }

  /**
   * The map lock is held while each updater is called, so putListener waits until all of them have
   * been notified.
   */
  private void notifyAllListeners() {
    synchronized ( elementListeners ) {
      for ( Iterator i = elementListeners.values().iterator(); i.hasNext(); ) {
        ( (StatusUpdater) i.next() ).requestRecursiveScan( "" );
      }
    }
  }

}
