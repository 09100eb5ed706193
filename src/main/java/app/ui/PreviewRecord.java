/*
 * Builds a preview for one file content as a sync job. run() hands the loaded FileContent a
 * PreviewCache, a Journal, the FileInfo and a ChannelState made from the view options, and keeps
 * the PreviewData it returns. Each state change stores that preview, once present, in
 * ObjectRegistry under the job's target. Only the preview is serialized, as one optional tagged
 * field.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PreviewRecord extends SyncJob
{

  private ChannelState channelState;
  private FileInfo folder;
  private PreviewCache cache;
  private Journal journal;
  private PreviewData preview;

  public PreviewRecord(Asn1Reader source, ViewHost locker, FileInfo image, ViewOptions buffer)
  {
    super(source.getParentKey(), source.getKey());
    this.folder = image;
    this.journal = new Journal();
    this.channelState = new ChannelState(buffer, buffer.getBuffer(), image.getModifiedTime());
    this.cache = new PreviewCache(locker, Environment.current().getCache());
  }

  @Override
  protected void collectChildren(ArrayList list)
  {
    super.collectChildren(list);
    // The journal is added to the job's children after the base ones, and the same journal is
    // passed to createPreview in run().
    list.add(journal);
  }

  @Override
  protected void run(Transaction batch)
  {
    FileContent file = (FileContent) batch.getTargets()[0];
    preview = file.createPreview(cache, journal, folder, channelState);
  }

  protected PreviewCache getCache()
  {
    return cache;
  }

  @Override
  protected synchronized void onStateChange(JobState reply)
  {
    super.onStateChange(reply);
    // Flushing runs after the base handling on every state change, under the job's lock, and does
    // nothing until a preview exists.
    flushPreview();
  }

  private void flushPreview()
  {
    if (preview != null)
      ObjectRegistry.store(getTarget(), preview);
  }

  @Override
  public short getType()
  {
    return 267;
  }

  // --- Application Specific Stuff --- ---
  public PreviewRecord()
  {
    super();
  }

  @Override
  public int readFields(ByteBuffer buf)
  {
    int c = super.readFields(buf);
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
        case -982450881:
          preview = PreviewData.read(buf);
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

    // A job read back without this field has no preview, so its state changes store nothing.
    if (preview != null)
    {
      tags++;
      mark = beginField(buf, -982450881);
      preview.toBytes(buf);
      endField(buf, mark);
    }

    endFields(buf, tags, pos, c);
    return c + 1;
  }
}
