/*
 * Follows the download requests of one file's TransferGroup and keeps at most one current primary
 * and one current secondary request. The constructor and updateGroup make this object the owner of
 * the requests. The callbacks onTransferEnded and onTransferProgress then set the current request
 * of each kind and tell the file's notifier. getProgress, getState and toString read those two
 * fields and give the secondary request priority.
 */
package app.ui;

import java.io.IOException;

public class FileTransfer2 implements Transferable {

  private FileNode fileHandle;

  private TransferGroup transferGroup;

  /**
   * The current non-secondary request, or null when none is known or unfinished.
   */
  private DownloadRequest primaryTransfer;

  private DownloadRequest secondaryTransfer;

  /**
   * Private so that instances come from forFile, which guarantees a non-null group. Every request
   * in the group is claimed with setOwner.
   */
  private FileTransfer2(FileNode fileHandle, TransferGroup transferGroup) {
    this.fileHandle = fileHandle;
    this.transferGroup = transferGroup;
    DownloadRequest[] requests = transferGroup.getRequests().toArray(new DownloadRequest[0]);
    int length = requests.length;
    for (int i = 0; i < length; i++) {
      requests[i].setOwner(this);
    }
  }

  public void updateGroup(TransferGroup group, DownloadRequest request) {
    this.transferGroup = group;
    request.setOwner(this);
  }

  /**
   * Returns null when the transfer registry has no group for the file's id.
   */
  public static FileTransfer2 forFile(FileNode fileHandle) {
    TransferGroup group = AppContext.transfers().group(
        fileHandle.getId());
    if (group == null) return null;
    return new FileTransfer2(fileHandle, group);
  }

  public boolean isSecondaryActive() {
    DownloadRequest request = secondaryTransfer;
    return request != null && !request.getStatus().isDone();
  }

  public boolean isPrimaryActive() {
    DownloadRequest request = primaryTransfer;
    return request != null && !request.getStatus().isDone();
  }

  /**
   * Returns -1 when no request is tracked or the group is empty. Otherwise it returns the percent
   * capped at 100: 130 becomes 100 and 40 stays 40. The secondary request wins when both are set.
   */
  public byte getProgress() {
    DownloadRequest secondary = this.secondaryTransfer;
    if (secondary == null) {
      DownloadRequest primary = this.primaryTransfer;
      if (primary == null) {
        return -1;
      }
      return (byte) Math.min(100,
          this.isEmpty() ? -1 : primary.getPercent());
    }
    return (byte) Math.min(100,
        this.isEmpty() ? -1 : secondary.getPercent());
  }

  /**
   * A finished request is replaced by the first unfinished request of the same kind in the group,
   * or by null. A request that has not finished becomes the current one.
   */
  public void onTransferEnded(DownloadRequest request, DownloadState state,
      IOException ex) {
    if (request.isSecondary()) {
      secondaryTransfer = resolveTransfer(request, state);
    } else {
      primaryTransfer = resolveTransfer(request, state);
    }
    fileHandle.getNotifier().notifyChange(fileHandle,
        ChangeType.TRANSFER_STATE, request);
  }

  private DownloadRequest resolveTransfer(DownloadRequest newRequest,
      DownloadState state) {
    if (state.isDone()) {
      return findTransfer(newRequest.isSecondary());
    } else {
      return newRequest;
    }
  }

  /**
   * Scans the group in order and skips finished requests, so the request that just ended cannot be
   * picked again.
   */
  private DownloadRequest findTransfer(boolean isSecondary) {
    DownloadRequest[] requests = getTransfers();
    int length = requests.length;
    for (int i = 0; i < length; i++) {
      DownloadRequest request = requests[i];
      if (request.isSecondary() == isSecondary && !request.getStatus().isDone()) {
        return request;
      }
    }
    return null;
  }

  /**
   * An unfamiliar request is adopted as the current one of its kind. With RUNNING it is kept as
   * is, because RUNNING is not done.
   */
  public void onTransferProgress(DownloadRequest request, int speed, int percent) {
    if ((request != primaryTransfer) && (request != secondaryTransfer)) {
      if (request.isSecondary()) {
        secondaryTransfer = resolveTransfer(request, DownloadState.RUNNING);
      } else {
        primaryTransfer = resolveTransfer(request, DownloadState.RUNNING);
      }
    }
    fileHandle.getNotifier().notifyChange(fileHandle,
        ChangeType.TRANSFER_PROGRESS, null);
  }

  public boolean isEmpty() {
    return this.transferGroup == null || this.transferGroup.isEmpty();
  }

  private DownloadState getState() {
    DownloadRequest secondary = this.secondaryTransfer;
    if (secondary != null) return secondary.getStatus()
        .getState();
    DownloadRequest primary = this.primaryTransfer;
    if (primary != null) return primary.getStatus().getState();
    return null;
  }

  /**
   * Text is produced only for a missing group or a group of exactly one request. The state comes
   * from the secondary request first, while the uploading/downloading choice depends on whether
   * the primary request is active.
   */
  @Override
  public String toString() {
    if ((this.transferGroup == null) || (transferGroup.size() == 1)) {
      DownloadState state = getState();
      if (state == null) {
        return null;
      }

      switch (state) {
      case RUNNING:
        return isPrimaryActive() ? Messages.getString("MFile.Uploading")
            : Messages.getString("MFile.Downloading");
      case RESTING:
        return Messages.getString("MFile.Scheduled");
      case DONE:
        return null;
      case FAILED:
        return null;
      default:
        return null;
      }
    }
    return null;
  }

  /**
   * Returns a new array snapshot, so later changes to the group do not affect it.
   */
  public DownloadRequest[] getTransfers() {
    return this.transferGroup.getRequests().toArray(new DownloadRequest[0]);
  }
}
