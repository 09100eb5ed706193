/*
 * Builds a sync job that places the given folders into a directory node. An item filter first
 * drops the entries its visitor rejects, and then the node's permissions choose between an edit
 * operation and an add-links operation.
 */
package app.ui;

import java.util.Arrays;

public class ShareOperations {

  public static SyncJob perform(final DirectoryNode node, final Session session, final Progress progress, FolderNode[] links) throws StorageException2,TransferFailure{
    try {
    // No handles are passed, so the filter uses the folder names as handles.
    ItemFilter visitor = new ItemFilter(session, node, null, null, Arrays.asList(links));
    visitor.execute();

    FileExtensionSource[] handles = (FileExtensionSource[]) visitor.getHandles().toArray(new FileExtensionSource[0]);
    FolderRef[] refs = (FolderRef[]) visitor.getFlags().toArray(new FolderRef[0]);
    FolderNode[] folders = (FolderNode[]) visitor.getFolders().toArray(new FolderNode[0]);

    Permissions role = node.getRole();
    FolderContext context = node.getContext();

    // Edit permission takes precedence; without it, add-links permission is required, or the
    // transfer fails.
    if (role.has(Permission.EDIT_ELEMENT)) {
      return new EditFolderOperation(context, folders, handles, refs).build();
    }

    if (!role.has(Permission.ADD_LINKS)) {
      throw new TransferFailure(Messages.getString("Error.MFolder.NoWriteAccess"));
    }

    return new AddLinksOperation(context, folders, handles, refs).build();
    }catch(Failure failure){
      throw Errors.wrap(failure);
    }
  }
}
