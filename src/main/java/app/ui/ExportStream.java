/*
 * Exposes an ExportableFile as a ContentSource whose main job is copying the remote content into a
 * local file. exportTo compares the local copy's length and modified time with the remote values,
 * streams the data chunk by chunk into a ".part" file, renames it into place and stamps the remote
 * modified time. Buffer failures become IOExceptions and are rethrown unchecked. getContent and
 * getMimeType give no value, and the stream comes from ByteBufferInputStream.
 */
package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

class ExportStream implements ContentSource {

  final ExportableFile exportFile;

  ExportStream(ExportableFile exportableFile) {
    this.exportFile = exportableFile;
  }

  public Object getContent() {
    return null;
  }

  /**
   * A StorageException2 from the size lookup is reported as a length of 0, not propagated.
   */
  public long length() {
    try {
      return this.exportFile.getSize();
    } catch (StorageException2 e) {
      return 0L;
    }
  }

  public String getMimeType(String hintedType) {
    return null;
  }

  /**
   * Returns the destination file inside target, named after the source file. It throws
   * FileExistsException when that file exists, is not up to date and overwrite is false.
   */
  public File exportTo(File target, FileExtensionSource sourcePath,
      boolean overwrite, Progress onProgress) {
    try {
      try {
        File dest = new File(target, sourcePath.getSourceFile().getName());
        long remoteModified = this.exportFile.api
            .readModified(this.exportFile.handle);
        long remoteLength = this.exportFile.api
            .readLength(this.exportFile.handle);
        // An up-to-date copy is returned without any transfer, and progress gets the full remote
        // length.
        if (FileUtil.isUpToDate(dest, remoteLength, remoteModified)) {
          onProgress.setTotal(remoteLength);
          return dest;
        }
        if (!dest.exists() || overwrite) {

          // Data goes to a sibling ".part" file first, so dest is only replaced by a completely
          // written copy.
          File destPart = new File(target, dest.getName() + ".part");
          ByteBuffer in = this.exportFile.api.openStream(this.exportFile.handle,
              1);
          try {
            FileOutputStream out = new FileOutputStream(destPart);
            try {
              long read = 0L;
              // Reads chunks until the buffer reports that it is exhausted.
              for (;;) {
                ByteBuffer data = this.exportFile.api.readRange(in, read,
                    102400, 0);
                data.position(0);
                out.getChannel().write(data);
                // read advances by each chunk's limit and is passed as the start of the next
                // readRange call.
                read += data.limit();
                onProgress.setTotal(data.limit());
              }
            } catch (BufferEmptyException ex) {
            } finally {
              out.close();
            }
            // Rename failure is reported as an IOException. Because renameTo returned false, the
            // finally block then removes the leftover part file.
            if (!destPart.renameTo(dest)) throw new IOException("Renaming "
                + destPart + " to " + dest + " failed");
            // Stamping the remote time lets the next export's isUpToDate check skip this file.
            dest.setLastModified(remoteModified);
            return dest;
          } finally {
            // Runs on every path out: the buffer is released and unlocked. The delete only affects
            // a part file that was not renamed.
            this.exportFile.api.releaseBuffer(in);
            this.exportFile.api.unlockBuffer(in, 1);
            destPart.delete();
          }
        }
        throw new FileExistsException(dest);
      } catch (BufferStateException ex) {
        throw wrapException(ex);
      } catch (IoFailureException ex) {
        throw wrapException(ex);
      } catch (BufferCreateException ex) {
        throw wrapException(ex);
      } catch (BufferAllocException ex) {
        throw wrapException(ex);
      } catch (BufferAccessException ex) {
        throw wrapException(ex);
      } catch (BufferException ex) {
        throw wrapException(ex);
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  /**
   * Keeps the original failure as the cause under a fixed "Export failed." message.
   */
  private IOException wrapException(Exception ex) {
    IOException wrappedEx = new IOException("Export failed.");
    wrappedEx.initCause(ex);
    return wrappedEx;
  }

  public InputStream getInputStream() throws IOException {
    return new ByteBufferInputStream(this.exportFile.api, this.exportFile.handle, 0);
  }

  // Rethrows any throwable, checked or not, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
