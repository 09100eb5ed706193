/*
 * Visitor that ItemFilter uses for selected files: each visit callback writes the handle it found,
 * and where known a folder reference, into the filter's lists at its current index, then returns
 * false. The tasks it creates transfer from the visited item to the filter's current file, passing
 * the reference, modification time and size of each side.
 */
package app.ui;

import java.util.Collection;

/**
 * Runs through all files in the selection and records the handles and sharing flags
 * of the current element.
 */
class SourceAccessVisitor extends StubVisitor {
  final ItemFilter plan;

  public SourceAccessVisitor(ItemFilter plan, Collection visited){
    this.plan = plan;
    this.visited = visited;
  }


  @Override
  protected boolean visitHandle(DirectoryNode user, FileExtensionSource handle){
    plan.handles.set(plan.index, handle);
    return false;
  }
  
  @Override
  protected boolean visitFile(DirectoryNode user, FileExtensionSource handle, Descriptor file){
    plan.sharedFlags.set(plan.index, file.getRef());
    plan.handles.set(plan.index, handle);
    return false;
  }

  @Override
  protected boolean visitFolderRef(DirectoryNode user, FileExtensionSource mount, FolderRef ref){
    plan.sharedFlags.set(plan.index, ref);
    plan.handles.set(plan.index, mount);
    return false;
  }
  
  @Override
  protected Task createTask(FileExtensionSource handle, Descriptor file){
    return plan.session.getTransferFactory().createTransfer(handle, file.getRef(), file.getLastModifiedTime(), sizeOf(file), 
        plan.currentFile.getRef(), plan.currentFile.getLastModifiedTime(), sizeOf(plan.currentFile), canWrite(file));
  }
  
  
  @Override
  protected Task createTask(FileExtensionSource handle, FolderRef ref){
    // A folder reference has no time or size of its own, so both are passed as zero and writing is
    // marked as allowed.
    return plan.session.getTransferFactory().createTransfer(handle, ref, 0L, 0L, plan.currentFile.getRef(), plan.currentFile.getLastModifiedTime(), sizeOf(plan.currentFile), true);
  }

  /**
   * Any failure while reading the role counts as no write permission.
   */
  protected boolean canWrite(Descriptor ref) {
    try {
      return ref.getRole().has(Permission.WRITE);
    } catch (Failure e) {
    }
    return false;
  }

  /**
   * Only file content has a size; any other descriptor counts as zero bytes.
   */
  protected long sizeOf(Descriptor file){
    return file instanceof FileContent ? ((FileContent)file).getSize() : 0;
  }
}
