package app.ui;

/**
 * ItemVisitor base whose node and task factory methods are not supported and throw.
 */
public abstract class StubVisitor extends ItemVisitor {
  
  protected StubVisitor(){
    
  }

  /**
   * Visitors built on this class only inspect items, so reaching any of these factories throws
   * IllegalIconState.
   */
  @Override
  protected BrowseNode createFileNode(ContainerNode parent, FileExtensionSource handle){
    throw new IllegalIconState();
  }

  @Override
  protected BrowseNode createFolderNode(ContainerNode parent, FileExtensionSource handle){
    throw new IllegalIconState();
  }

  @Override
  protected Task createTask(FileExtensionSource handle, BrowseNode parent){
    throw new IllegalIconState();
  }  
}
