/*
 * Adds a toolbar action that pastes clipboard contents into the folder or container resolved from
 * the selected node. isEnabled decides whether the action may run from the FSI clipboard, the
 * session, the resolved target, its permissions and the clipboard formats. pasteFromClipboard then
 * tries this application's item formats first, then OS files, text or image data. It picks link,
 * copy or move from the transfer's move flag and from whether the destination accepts every item
 * name. getName builds its label with the same target rules as getTarget.
 */
package app.ui;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.ImageData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasteToFolderAction extends ToolItem2 {

  private static final Logger log = LoggerFactory.getLogger(PasteAction.class);

  public ToolItem2 createAction(ActionContext context, ActionHost host) {
    return super.buildAction(context, ActionIds.PASTE_TO_FOLDER, host);
  }

  @Override
  public Icon getIcon() {
    return new ResourceIcon("actions/paste.gif");
  }

  @Override
  public String getName() {
    // The label names the destination folder, then a tab and the folder prefix. If the target does
    // not qualify or its label cannot be read, the action's plain label is returned.
    Node node = getNode();
    // A direct target qualifies only as a DirectoryNode that is not a Session2. A
    // StorageException2 falls through to the plain label.
    if (node.isDirectTarget()) {
      TargetNode target = node.findTargetNode();
      try {
        if (target.getNode() instanceof DirectoryNode && !(target.getNode() instanceof Session2)) {
          return Messages.getString("EditPasteToFolderAction.1", NameFormatter.format(((DirectoryNode) target.getNode()).getPathLabel(true)))
                  + "\t" + formatLabel(getFolderLabel());
        }
      }
      catch (StorageException2 e) { }
    }
    else {
      TargetNode target = node.findTargetNode();
      if (target != null && target.getContainer() instanceof ContainerNode) {
        try {
          return Messages.getString("EditPasteToFolderAction.1", NameFormatter.format(target.getContainer().getPathLabel(true))) + "\t"
                  + formatLabel(getFolderLabel());
        }
        catch (StorageException2 e) {
        }
      }
    }
    return super.getName();
  }

 /**
  * @return The configured folder prefix without its leading '@'
  */
  private String getFolderLabel() {
    // Example: a configured prefix "@x" becomes "x", and a prefix without '@' is returned
    // unchanged.
    String prefix = AppContext.getService(Config.class).getPasteSpecialShortcut();
    if (prefix.startsWith("@")) //$NON-NLS-1$
      prefix = prefix.substring(1);

    return prefix;
  }

  @Override
  protected void execute(Node node, int operation) throws NodeMissingException, StorageException2, AppException, ActionException {
    // When the FSI clipboard is available this does nothing; isEnabled also returns false in that
    // case.
    if (FsiClipboard.isAvailable(getDisplay()))
      return;

    pasteFromClipboard(node);
  }

  /*
   * Paste from system clipboard
   */
  private void pasteFromClipboard(Node node) throws NodeMissingException, StorageException2, AppException, ActionException {
    // Every branch below dereferences target, so getTarget must not return null here; isEnabled
    // returns false when it would.
    TargetNode target = getTarget(node);
    // The SWT clipboard holds an OS resource, so the finally block disposes it on every path,
    // including thrown exceptions.
    Clipboard clipboard = new Clipboard(getDisplay());

    try {
      LocalTransfer localTransfer = LocalTransfer.getInstance();
      ItemReference[] items;

      // Order of lookup: local item references, then external item references, then plain OS
      // formats in pasteExternalClipboard.
      items = (ItemReference[]) clipboard.getContents(localTransfer);
      if (items == null) {
        items = (ItemReference[]) clipboard.getContents(ExternalTransfer.getInstance());

        if (items == null) {
          pasteExternalClipboard(target, clipboard);
        }
        else {
          // LINK is used only if the destination accepts every item name; one rejected name
          // switches the whole batch to COPY.
          if (allAcceptable(target.getNode().getDestination(), items))
            target.pasteItems(items, DropOperation.LINK);
          else
            target.pasteItems(items, DropOperation.COPY);
        }
        // This runs after either external path, so application clipboard content is pasted in
        // addition to whatever was pasted above.
        PasteAction.pasteFromInternalClipboard(clipboard, target);
      }
      else if (target.isFolderTarget()) {
        // Only the first item's path is compared with the target path.
        if (localTransfer.isMove()) {
          /*
           *  Move allowed only within same folder
           */
          if (!items[0].getPath().equals(target.getNode().getPath())) {
            throw new ActionException(Messages.getString("Error.EditPasteAction.1")); //$NON-NLS-1$
          }
          target.pasteItems(items, DropOperation.MOVE);
        }
        else {
          target.pasteItems(items, DropOperation.COPY);
        }
      }
      else {
        // toArray into a BrowseNode array throws ArrayStoreException if toNodes yields any element
        // that is not a BrowseNode.
        List list = AbstractNode.toNodes(Arrays.asList(items));
        BrowseNode[] nodes = (BrowseNode[]) list.toArray(new BrowseNode[list.size()]);

        if (localTransfer.isMove()) {
          target.transferNodes(nodes, DropOperation.MOVE);
        }
        else {
          target.transferNodes(nodes, DropOperation.COPY);
        }
      }
    }
    finally {
      clipboard.dispose();
    }
  }

  /**
   * A direct target needs a DirectoryNode that is not a Session2, and a StorageException2 yields
   * null. Otherwise the found target needs a ContainerNode container, and a null target also
   * yields null.
   */
  private TargetNode getTarget(Node node) {
    if (node.isDirectTarget()) {
      TargetNode target = node.findTargetNode();
      try {
        if (target.getNode() instanceof DirectoryNode && !(target.getNode() instanceof Session2))
          return target;
      }
      catch (StorageException2 e) {
      }
      return null;
    }
    else {
      TargetNode target = node.findTargetNode();

      if (target != null && target.getContainer() instanceof ContainerNode)
        return target;
    }
    return null;
  }

  /*
   * Paste from clipboard generated by other applications
   */
  private void pasteExternalClipboard(TargetNode target, Clipboard clipboard) 
                                                        throws NodeMissingException, StorageException2, AppException, ActionException {
    String[] fileNames;

    // File lists win over text, and text wins over images. If none of the three is present,
    // nothing is pasted.
    fileNames = (String[]) clipboard.getContents(FileTransfer.getInstance());
    if (fileNames == null) {
      String text;

      text = (String) clipboard.getContents(TextTransfer.getInstance());
      if (text == null) {
        ImageData imageData;

        imageData = (ImageData) clipboard.getContents(ImageTransfer.getInstance());
        if (imageData != null) {
          target.pasteImage(imageData);
        }
      }
      else {
        ItemReference[] items;

        // If any token fails the path check or its lookup throws ConnectionException, toItems
        // returns null and the whole original text is pasted as text.
        items = toItems(splitText(text));
        if (items == null) {
          target.pasteText(text);
        }
        else {
          if (allAcceptable(target.getNode().getDestination(), items))
            target.pasteItems(items, DropOperation.LINK);
          else
            target.pasteItems(items, DropOperation.COPY);
        }
      }
    }
    else {
      try {
        // Files are first pasted directly; an UnsupportedFilesException falls back to pasting
        // copies.
        target.pasteFiles(fileNames);
      }
      catch (UnsupportedFilesException ex) {
        try {
          target.pasteFileCopies(fileNames, DropOperation.COPY);
        }
        catch (ConnectionException cex) {
          log.error("Pasting files from fsi to filevault failed.", cex);
          throw new ActionException(Messages.getString("Error.FSIPasteFilesFailed.internalError"), cex);
        }
        catch (PasteFailedException pex) {
          log.error("Pasting files from fsi to filevault failed.", pex);
          throw new ActionException(Messages.getString("Error.FSIPasteFilesFailed.internalError"), pex);
        }
        catch (InterruptedException iex) {
          // The interrupt flag is restored and no error is raised, so the paste ends quietly.
          Thread.currentThread().interrupt();
        }
        catch (IOException ioex) {
          // Unlike the two cases above, an IOException is not logged and uses its own message key.
          throw new ActionException(Messages.getString("Error.FSIPasteFilesFailed"), ioex);
        }
      }
    }
  }

  /**
   * An empty item array counts as all acceptable.
   */
  private boolean allAcceptable(Destination dest, ItemReference[] items) throws StorageException2 {
    for (ItemReference item:items) {
      if (!dest.accepts(item.getName()))
        return false;
    }
    return true;
  }

  @Override
  protected boolean isEnabled() {
    Session session = getContext().getSessionProvider().getSession();

    if (FsiClipboard.isAvailable(getDisplay())) {
      return false;
    }
    // A read-only session can never paste.
    if (session.isReadOnly())
      return false;
    
    TargetNode target = getTarget(getNode());

    if (target == null)
      return false;
    if (target.getItem() instanceof HomeNode) {
      HomeNode node  = (HomeNode) target.getItem();
      // Only a home node located at MY_FILES_HOME is rejected; other home types continue to the
      // permission checks.
      switch (node.getLocation().getType()) {
        case MY_FILES_HOME:
        return false;
      }
    }
    Permissions permissions = target.getPermissions();

    // NONE is compared by identity, so only that exact constant disables the action here.
    if (permissions == Permissions.NONE)
      return false;

    Clipboard clipboard = new Clipboard(getDisplay());
    try {
      // Is there anything to paste at all?
      if (clipboard.getAvailableTypes().length <= 0)
        return false;

      // Local, external and application formats need ADD_FILES. Any other clipboard content is
      // left to hasPastableData.
      boolean supported = LocalTransfer.isSupported(clipboard) || ExternalTransfer.isSupported(clipboard);

      boolean appSupported = AppTransfer.isSupported(clipboard);

      if (supported || appSupported) // internal, external or application
        return permissions.has(Permission.ADD_FILES);
      else
        return hasPastableData(permissions, clipboard); // text, file or image
    }
    finally {
      clipboard.dispose();
    }
  }

  /**
   * Returns true only with ADD_FILES and at least one clipboard type that the text, file or image
   * transfer supports.
   */
  private boolean hasPastableData(Permissions permissions, Clipboard clipboard) {
    if (permissions.has(Permission.ADD_FILES)) {
      for (TransferData data : clipboard.getAvailableTypes()) {
        if (TextTransfer.getInstance().isSupportedType(data))
          return true;
        if (FileTransfer.getInstance().isSupportedType(data))
          return true;
        if (ImageTransfer.getInstance().isSupportedType(data))
          return true;
      }
    }
    return false;
  }
  
  /**
   * A null input, an invalid path or a ConnectionException returns null, so a partly filled array
   * is never returned. NodeMissingException and StorageException2 still propagate.
   */
  private static ItemReference[] toItems(String[] paths) throws NodeMissingException, StorageException2 {
    if (paths == null)
      return null;

    ItemReference[] items = new ItemReference[paths.length];

    for (int n = 0; n < items.length; ++n) {
      try {
        if (!LocalFile.isValidPath(paths[n]))
          return null;

        items[n] = new FileItem(QueryDispatcher.getInstance().executeSync(new FilePath(paths[n]), false));
      }
      catch (ConnectionException e) {
        return null;
      }
    }
    return items;
  }

  /**
   * StringTokenizer skips empty tokens, so "a,,b\n" gives two names, "a" and "b". Text made only
   * of separators gives an empty array, which toItems turns into an empty item array rather than
   * null.
   */
  private static String[] splitText(String text) {
    if (text == null)
      return null;

    // split on commas, semicolons and newlines
    StringTokenizer tokens = new StringTokenizer(text, ",;\n");
    String[] names = new String[tokens.countTokens()];

    for (int n = 0; n < names.length; ++n)
      names[n] = tokens.nextToken().trim();
    return names;
  }

  @Override
  public ToolItem2 createToolItem(ActionContext context, ActionHost host) {
    // Delegates to createAction, so both entry points register the same action id.
    return createAction(context, host);
  }

}
