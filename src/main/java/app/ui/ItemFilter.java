package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Applies ItemVisitors to a selection of files and folders.
 * Creates new lists of handles and file selections, for the files <b>and</b> for the folders
 */
public class ItemFilter {
  final Session session;
  private final DirectoryNode user;
  /**
   * List<Descriptor>
   */
  private final List fileList;
  private final List folderList;
  /**
   * Parallel to fileList and folderList
   */
  List sharedFlags;
  List handles;
  int index;
  
  Descriptor currentFile;
  FolderNode currentFolder;
  private List fileSelection;
  private List folderSelection;

  /**
   * Collect handles from list of files/folders 
   */
  public ItemFilter(Session session, DirectoryNode user,  
      FileExtensionSource[] handles, List fileList, List folderList){
    this.fileList = fileList;
    this.folderList = folderList;
    this.session = session;
    this.user = user;
    
    /* fill array of file sources */
    this.handles = new ArrayList();
    // Handles passed in are used as given; names are taken only when handles is null.
    if(handles!=null)
      this.handles.addAll(Arrays.asList(handles));
    
    int count = 0;
    
    if(fileList!=null){
      fileSelection = new ArrayList(fileList);
      count += fileList.size();
      
      if(handles==null)
        /* use file names as handles */
        for(Iterator i = fileList.iterator(); i.hasNext();)
          this.handles.add(((Descriptor)i.next()).getName());
    }else
      fileSelection = new ArrayList();
    
    if(folderList!=null){
      folderSelection = new ArrayList(folderList);
      count += folderList.size();

      if(handles==null)
        /* use folder names as handles */
        for(Iterator i = folderList.iterator(); i.hasNext();)
          this.handles.add(((FolderNode)i.next()).getName());
      
    }else
      folderSelection = new ArrayList();
    
    /* initialize array of target folder flags */
    this.sharedFlags = new ArrayList(count);
    // Each file and folder gets one DEFAULT flag, so handles, sharedFlags and the two selections
    // share one combined index.
    this.sharedFlags.addAll(Collections.nCopies(count, FolderRef.DEFAULT));
  }
  
  @SuppressWarnings("unchecked")
  public void execute() throws StorageException2{
    // Both visitors share this one set.
    Collection visited = new HashSet();
    
    /* visitor for the selected files */
    SourceAccessVisitor sourceVisitor = new SourceAccessVisitor(this, visited);
    
    /* visitor for the selected folders */
    TargetAccessVisitor targetVisitor = new TargetAccessVisitor(this, visited);
    
    int index = 0;
    // Walk backwards so that removing the current position never shifts an element still to be
    // visited.
    if(fileList!=null){
      /* apply file filter */
      for(int i = fileList.size(); i>0; i--){
        this.index = i-1;
        currentFile = (Descriptor)fileList.get(this.index);
        applyVisitor(sourceVisitor, fileSelection, index);
      }
      
      // Only files have been removed so far, so folders start right after the surviving files in
      // handles and sharedFlags.
      index = fileSelection.size(); //shift offset for folder index
    }
    
    if(folderList!=null){
      /* apply folder filter */
      for(int i = folderList.size()+index; i>index; i--){
        this.index = i-1;
        // folderList itself never shrinks. Example: 2 surviving files and 3 folders give
        // this.index 4, 3, 2 and folderList positions 2, 1, 0.
        currentFolder = (FolderNode)folderList.get(this.index - index); //unshift offset
        applyVisitor(targetVisitor, folderSelection, index);
      }
    }
  }
  
  /**
   * Apply visitor on current element.
   * If the visitor returns false, deselect the element in all arrays; errors are ignored.
   */
  private void applyVisitor(ItemVisitor visitor, List selection, int offset) throws StorageException2{
    try {
      // This reads the field index, the combined position set by execute().
      if(!visitor.visit(user, (FileExtensionSource)handles.get(index))){
        /* visitor aborted, unselect current element */
        sharedFlags.remove(index);
        // The selection holds only files or only folders, hence the offset.
        selection.remove(index-offset);
        handles.remove(index);
      }
      
    } catch (AppException e) {
      
    } catch (IOException e){
      
    } catch (IoRetryException e) {
      
    } catch (ChecksumException e) {
      
    } catch (BackupException e){
      
    } catch (InterruptedException e){
      // Any other failure leaves the element selected. An interrupt is swallowed, but its flag is
      // restored.
      Thread.currentThread().interrupt();
      
    } catch (QuotaExceededError e) {
      
    }
  }
  
  /**
   * The getters return the live lists held by this filter.
   */
  public List getFiles(){
    return fileSelection;
  }
  public List getFolders(){
    return folderSelection;
  }
  public List getFlags(){
    return sharedFlags;
  }
  
  public List getHandles(){
    return handles;
  }
}
