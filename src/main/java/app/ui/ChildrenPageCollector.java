/*
 * Hands a ChildrenArrayUpgrade job one page of a folder's children from the committed trees it is
 * shown, and afterwards the folder's index keys when the page is the last one and the job's
 * endIndex is nonzero.
 */
package app.ui;

import java.util.Collection;
import java.util.List;

class ChildrenPageCollector extends Collector
{

  private FolderRef parentId;
  private LoadRequest parentFolder;
  private int startIndex;
  private List children;
  private int endIndex;
  private boolean done;
  
  final ChildrenArrayUpgrade owner;

  public ChildrenPageCollector(ChildrenArrayUpgrade owner, FolderRef parent, int start)
  {
    this.owner= owner;
    
    this.parentId= parent;
    this.startIndex= start;
  }

  @Override
  public Collection collect(ChildrenRoot tree, boolean committed)
  {
    if (committed)
      {
      if (tree.getKey().equals(parentId))
        {
        parentFolder = (LoadRequest) tree;
        children= parentFolder.getChildStore().listChildren(parentFolder, true, ChildOrdering.DEFAULT);
        // at most 501 children per page
        endIndex= Math.min(children.size(), startIndex+501);
        // Example: 1200 children and startIndex 1002 give endIndex 1200 and done true; startIndex
        // 0 gives endIndex 501 and done false. startIndex must not exceed the child count, or
        // subList throws.
        done= (children.size() == endIndex);
        children= children.subList(startIndex, endIndex);
  
        return children;
        }
      
      if (parentFolder != null && tree.getKey().equals((parentFolder.getIndexKey()))) if (done && owner.endIndex!=0) return(((Index)tree).keys());
      }

    return null;
    }
  
  public List getChildren()
    {
    return(children);
    }
  
  public boolean isDone()
    {
    return(done);
    }
  
  public int getEndIndex()
    {
    return(endIndex);
    }

  }
