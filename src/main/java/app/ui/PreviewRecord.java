package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Builds a preview for a content item and stores it in ObjectRegistry once loaded. The preview is
 * also serialized as an optional tagged field.
 */
public class PreviewRecord extends SyncJob
{

  private ChannelState channelState;
  private ContentInfo folder;
  private Cache cache;
  private Journal journal;
  private PreviewData preview;

  public PreviewRecord(Asn1Reader source, Storage locker, ContentInfo image, Channel buffer)
  {
    super(source.getKey(), source.getParentKey());
    this.folder = image;
    this.journal = new Journal(getIndex());
    this.channelState = new ChannelState(buffer, buffer.getBuffer(), image.getModifiedTime());
    this.cache = new Cache(locker, Environment.getInstance().getCache());
  }

  @Override
  protected void collectInto(ArrayList list)
  {
    super.collectInto(list);
    list.add(journal);
  }

  @Override
  protected void execute(Batch batch)
  {
    // The first batch result is expected to be the FileContent.
    FileContent file = (FileContent) batch.getResults()[0];
    preview = file.createPreview(cache, journal, folder, channelState);
  }

  @Override
  protected Cache getCache()
  {
    return cache;
  }

  @Override
  protected synchronized void onLoaded(LoadReply reply)
  {
    super.onLoaded(reply);
    // Runs after the base load handling. Nothing is stored when no preview was built.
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
    // The field count is a single byte. Each field holds a size, an int tag and a body. Unknown
    // tags go to readUnknownField, and finishField gets each field's start and length.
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
          readUnknownField(buf, len, type, c);
          break;
      }

      finishField(buf, pos, len, type);
    }

    // Returns c + 1 like writeFields; the two must stay in step.
    return c + 1;
  }

  @Override
  public int writeFields(ByteBuffer buf)
  {
    int c = super.writeFields(buf);

    byte tags = 0;
    int pos = beginFields(buf);
    int mark;

    // The preview is written only when present, so the tag count is 0 or 1. readFields then leaves
    // preview null.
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
