/*
 * Moves a folder's children into an Index, one page of up to 501 children per sync job, with the
 * static upgrade method running jobs while the request reports no index. Each job's
 * ChildrenPageCollector slices the committed child list starting at the previous job's endIndex.
 * run() files each live child in the index under a key made from its name. Progress passes between
 * jobs only through stamp and endIndex, which are read back after each commit and handed to the
 * next constructor.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildrenArrayUpgrade extends SyncJob
{
  private static final Logger log = LoggerFactory.getLogger(ChildrenArrayUpgrade.class);
  
  private final int pageSize = 501;
  
  /**
   * Keys returned by getChildKeys; assigned only on the restart path in run() or by readFields,
   * and null otherwise.
   */
  protected FolderRef[] children;
  private int stamp;
  int endIndex;
  private ChildrenPageCollector pager;
  
  
  public static LoadRequest upgrade(LoadRequest upgrade)
    {
    // Migration runs only when the build flag is on and the request has no index yet; otherwise
    // the method just returns next().
    if (BuildFlags.migrationEnabled && !upgrade.hasIndex())
      {
      try
        {
        int stamp= 0;
        int endIndex= 0;
        
        // migrate one page of children per run until the folder has an index
        while (!upgrade.hasIndex())
          {
          try
            {
            // The first job gets stamp 0 and so creates the index; later jobs get the stamp and
            // endIndex the previous job left behind.
            ChildrenArrayUpgrade action= new ChildrenArrayUpgrade(upgrade.getParentKey(), upgrade, stamp, endIndex);
            action.run(SyncAction.COMMIT);
    
            stamp= action.getStamp();
            endIndex= action.getEndIndex();
            
            upgrade= (LoadRequest) upgrade.next();
            }
          catch (InterruptedException e)
            {
            // Restores the interrupt flag for the caller and stops paging; the method still
            // returns next() below.
            Thread.currentThread().interrupt();
            break;
            }
          }
        }
      catch (BackupException e)
        {
        log.info("Could not migrate " + upgrade.getFolderNode().getName() + " into NamedChildrenArray format.", e);
        }
      catch (MigrationException e)
        {
        log.info("Could not migrate " + upgrade.getFolderNode().getName() + " into NamedChildrenArray format.", e);
        }
      }
    
    return(((LoadRequest) upgrade.next()));
    }
  
  
  private ChildrenArrayUpgrade(FolderRef target, LoadRequest next, int stamp, int endIndex)
    {
    // Pages after the first also load the index created earlier, which run() reads as the second
    // target.
    super(target, (stamp==0) ? new FolderRef[]{next.getKey()} : new FolderRef[]{next.getKey(), next.getIndexKey()});
    
    this.stamp= stamp;
    this.endIndex= endIndex;
    this.pager= new ChildrenPageCollector(this, next.getKey(), endIndex);
    }
  
  @Override
  protected void collectChildren(ArrayList all)
    {
    super.collectChildren(all);

    all.add(pager);
    }
  
  
  @Override
  protected void run(Transaction batch)
    {
    FolderState  state= (FolderState)  batch.getTargets()[0];
    
    Index index;
    if (stamp>0)
      {
      index= (Index) batch.getTargets()[1];
      // A folder stamp other than stamp+1 is treated as a change between pages. The job resets
      // stamp and endIndex to 0, reports the abandoned index key through children, and clears the
      // folder's index key so paging starts over. Example: previous stamp 7 and folder now at 9,
      // so the reset runs.
      if (state.getStamp()!=stamp+1)
        {
        stamp= 0;
        endIndex= 0;
        children= new FolderRef[]{index.getKey()};
        state.setIndexKey(null);
        return;
        }
      }
    else
      {
      // Only the first job opens the folder update and creates the index; endUpdate() is called
      // only by the job whose page reaches the end of the child list.
      state.beginUpdate();
      index= new Index(state);
      batch.add(index);
      state.setIndexKey(index.getKey());
      }
    
    stamp= state.getStamp();
    
    for (FolderRef child : (List<FolderRef>) pager.getChildren())
      {
      if (child.isDeleted()) state.markMissing(child);
      else
        {
        // The child's descriptor is loaded only for its name, which keyForName turns into the
        // index key.
        Descriptor desc= (Descriptor) batch.load(new Asn1Reader(state.getParentKey(), child));
        
        index.add(child, state.keyForName(desc.getNode().getName()));
        }
      }
    
    endIndex= pager.getEndIndex();
    
    // That last job also removes its page's children and the folder's extra key from the child
    // store.
    if (pager.isDone())
      {
      // drop the migrated children from the child store
      ChildStore children= state.getChildStore();
      for (FolderRef child : (List<FolderRef>) pager.getChildren()) children.remove(child);
      FolderRef extraChild= state.getExtraKey();
      if (extraChild!=null) children.remove(extraChild);
      
      state.endUpdate();
      }
    }
  
  
  protected int  getStamp()
    {
    return(stamp);
    }
  
  
  protected int  getEndIndex()
    {
    return(endIndex);
    }
  
  
  @Override
  public FolderRef[] getChildKeys()
    {
    return(children);
    }

  @Override
  public short getType()
    {
    return 264;
    }
    

  // --- Application specific content ---
  
  public ChildrenArrayUpgrade()
  {
  super();
  }

  @Override
  public int readFields(ByteBuffer buf)
    {
    int c = super.readFields(buf);

    // Each field is a size, an int type tag and a payload; unknown tags go to skipField, and
    // finishField gets the payload start and size.
    byte tags = buf.get();
    int type = 0;
    int pos = 0;

    for (int i = 0; i < tags; i++)
      {
      int len = BinaryReader.readSize(buf);
      type = buf.getInt();
      pos = buf.position();

      switch (type)
        {
        case -358574491:
          {
          int count = BinaryReader.readCount(buf);
          children = new FolderRef[count];
          for (int d = 0; d < count; d++)
            {
            FolderRef key = FolderRef.read(buf);

            children[d] = key;
            }
          break;
        }
        case 817889259:
          stamp = BinaryReader.readVarint(buf);
          break;
        case -1931902157:
          endIndex = BinaryReader.readVarint(buf);
          break;
          
        default:
          skipField(buf, len, type, c);
          break;
        }

      finishField(buf, pos, len, type);
      }

    return c + 1;
    }

  @Override
  public int writeFields(ByteBuffer buf)
    {
    int c = super.writeFields(buf);

    byte tags = 0;
    int pos = beginFields(buf);
    int mark;
    
    // children is written only when non-null, so a job read back without it keeps null; stamp and
    // endIndex are always written.
    if (children != null)
      {
      tags++;
      mark = beginField(buf, -358574491);

      BinaryReader.writeCount(children.length, buf);
      for (FolderRef key : children)
        {
        key.toBytes(buf);
        }

      endField(buf, mark);
    }

    tags++;
    mark = beginField(buf, 817889259);
    BinaryReader.writeVarint(stamp, buf);
    endField(buf, mark);
    
    tags++;
    mark = beginField(buf, -1931902157);
    BinaryReader.writeVarint(endIndex, buf);
    endField(buf, mark);
    
    endFields(buf, tags, pos, c);
    return c + 1;
  }
}
