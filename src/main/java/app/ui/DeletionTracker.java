/*
 * Checks during a delete that one item really is deleted, and collects what the delete must visit
 * next. The item key is returned first: at once when the parent has no index, otherwise when the
 * parent's index tree arrives. When the item's descriptor arrives, it must be deleted and is
 * recorded in context.removedNodes. It then yields more keys to load, namely the index entry for
 * its name and a sub-folder's index; file contents instead add their size and references to the
 * context. Later trees are checked for consistency, with MissingItemException on a mismatch.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

class DeletionTracker extends Collector
{

  private boolean started;
  private boolean deleteSeen;
  private FolderRef parentId;
  private LoadRequest parentFolder;
  private FolderRef targetId;
  private Index targetFolder;
  private long targetName;
  private final FolderRef itemId;
  private FolderRef pendingId;
  final DeleteContext context;

  /**
   * targetId is set only for an indexed parent and picks which path collect takes; a null lh
   * leaves both keys null.
   */
  public DeletionTracker(DeleteContext context, LoadRequest lh, FolderRef id)
  {
    this.context = context;

    if (lh != null)
    {
      parentId = lh.getKey();
      if (lh.hasIndex()) targetId = lh.getIndexKey();
    }

    this.itemId = id;

    started = false;
    deleteSeen = false;
  }

  @Override
  public Collection collect(ChildrenRoot tree, boolean committed) throws MissingItemException, ConflictException
  {
    if (targetId == null)
    {
      if (!started)
      {
        started = true;
        return Collections.singletonList(itemId);
      }
    }
    else
    {
      if (committed && tree.getKey().equals(targetId))
      {
        targetFolder = (Index) tree;
        started = true;
        return Collections.singletonList(itemId);
      }

      if (committed && tree.getKey().equals(parentId)) parentFolder = (LoadRequest) tree;
    }

    if (started)
    {
      // deleteSeen limits the check to the first descriptor of the item that arrives.
      if (!deleteSeen && tree.getKey().equals(itemId))
      {
        deleteSeen = true;
        Descriptor block = (Descriptor) tree;
        if (block.isDeleted())
        {
          context.removedNodes.put(tree.getKey(), block.getNode());

          List result = new ArrayList();

          if (targetFolder != null)
          {
            targetName = parentFolder.keyForName(block.getNode().getName());
            // With no keys at the name, the single keyAt entry is loaded too; a missing one
            // throws.
            if (targetFolder.keysAt(targetName, true).size() == 0)
              {
              FolderRef seen= targetFolder.keyAt(targetName);
              
              if (seen==null) throw new MissingItemException(itemId);
              result.add(seen);
              }
          }

          // load content or next folder level

          if (block instanceof FileContent)
          {
            FileContent content = (FileContent) block;
            
            context.totalSize+= content.getSize();
            
            Set<NodeSource> refs = content.getReferences(true);
            for (NodeSource source : refs)
              {
              context.references.add(source, content.getEntryObject());
              }

            return result;
          }

          LoadRequest sub = (LoadRequest) block;
          // An indexed sub-folder queues its index in pendingKeys; an unindexed one that still
          // lists child keys throws.
          if (sub.hasIndex())
          {
            pendingId = sub.getIndexKey();
            context.pendingKeys.add(pendingId);
            result.add(pendingId);
          }
          else if (sub.getChildStore().getChildKeys().size() > 0) throw new MissingItemException(itemId);
      
          return result;
        }
        else
          throw new ConflictException(block.getNode(), block.getKey());
      }
      else if (deleteSeen)
      {
        if (tree.getKey().equals(pendingId))
          {
          // index must be deleted, otherwise something is wrong
          if (((Index) tree).getEntryCount() > 0) throw new MissingItemException(itemId);  
          }
        else if (tree.getKey().getElementType() == 47 && targetFolder.keysForStamp(targetName, (SlotPage) tree, true) == null)
          {
          // the index must have the entry for this stamp 
          
          throw new MissingItemException(itemId);
          }
      }
    }

    return null;
    }

  @Override
  public void handleFailure(Failure handle) throws Failure
    {
    // Recoverable failures only drop their key from pendingKeys; all others propagate.
    if (handle.isRecoverable())
      {
      context.pendingKeys.remove(handle.getKey());
      }
    else
      throw (handle);
    }

  @Override
  public Visit classify(ChildrenRoot anchor)
    {
    // SlotPage trees are given Visit.NONE; others use the base rule.
    if (anchor instanceof SlotPage)
      return (Visit.NONE);
    else
      return (super.classify(anchor));
    }
  }
