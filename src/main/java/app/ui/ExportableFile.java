/*
 * Makes a CloudItem usable as a content node by handing out ExportStream objects for its data. The
 * size is read from the underlying api and handle, and buffer-layer failures become
 * StorageException2. It always reports itself as deleted and hidden and never as having open
 * content.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ExportableFile extends CloudItem implements ContentNode {

  public ExportableFile(DeviceHolder device, BufferStore store,
      ByteBuffer handle, ContainerNode parent) {
    super(device, store, handle, parent);
  }

  public ContentSource getContentHandle() {
    return new ExportStream(this);
  }

  /**
   * pos is ignored, so every position yields a new ExportStream over the whole file.
   */
  public ContentSource getContentAt(long pos) {
    return getContentHandle();
  }

  /**
   * Not supported.
   * 
   * @param cs ignored
   * @return no return
   */
  public boolean contains(ContentSource cs) {
    throw new UnsupportedOperationException();
  }

  public boolean isContentOpen() {
    return false;
  }

  /**
   * Each buffer-layer exception type is converted through wrapException, so callers only need to
   * handle StorageException2.
   */
  public long getSize() throws StorageException2 {
    try {
      return this.api.readLength(this.handle);
    } catch (BufferStateException ex) {
      throw wrapException(ex);
    } catch (IoFailureException ex) {
      throw wrapException(ex);
    } catch (BufferCreateException ex) {
      throw wrapException(ex);
    } catch (BufferAllocException ex) {
      throw wrapException(ex);
    } catch (BufferException ex) {
      throw wrapException(ex);
    }
  }

  public boolean isDeleted() {
    return true;
  }

  public boolean isHidden() {
    return true;
  }
}
