/*
 * Uses the same visit callbacks as its parent, but its tasks target the filter's current folder
 * instead of its current file, with the target's time and size passed as zero.
 */
package app.ui;

import java.util.Collection;

/**
 * Variant of SourceAccessVisitor that creates tasks targeting the current folder.
 */
class TargetAccessVisitor extends SourceAccessVisitor {
  final ItemFilter plan;

  public TargetAccessVisitor(ItemFilter plan, Collection visited){
    super(plan, visited);
    this.plan = plan;
  }


  
  @Override
  protected Task createTask(FileExtensionSource handle, Descriptor file){
    return plan.session.getTransferFactory().createTransfer(handle, file.getRef(), file.getLastModifiedTime(), sizeOf(file), 
        plan.currentFolder.getRef(), 0L, 0L, canWrite(file));
  }
  
  
  @Override
  protected Task createTask(FileExtensionSource handle, FolderRef ref){
    // Both sides carry zero times and sizes here, and writing is marked as allowed.
    return plan.session.getTransferFactory().createTransfer(handle, ref, 0L, 0L, plan.currentFolder.getRef(), 0L, 0L, true);
  }

}
