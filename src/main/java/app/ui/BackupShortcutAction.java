/*
 * Adds a toolbar action that creates a backup task aimed at a target folder and asks the user to
 * confirm it in a backup dialog. Once confirmed, it runs the task's engine with the path and
 * options the task then holds. It then fetches the resulting archive folder, starts an
 * asynchronous refresh and opens it in the navigator.
 */
package app.ui;

import java.io.File;

public class BackupShortcutAction extends ToolItem2 {

  private final boolean useCurrentFolder;
  
  public BackupShortcutAction(boolean useCurrentFolder) {
    this.useCurrentFolder = useCurrentFolder;
  }
  
  public BackupShortcutAction() {
    // The no-argument form prefers the current node's folder over the registry default.
    this(true);
  }

  @Override
  public ToolItem2 createToolItem(ActionContext context, ActionHost host) {
    return super.buildAction(context, ActionIds.BACKUP_SHORTCUT, host);
  }

  @Override
  public void execute(Node node, int operation) throws ApiException, ActionException {

    // The same byte value 1 goes to both the task and the engine run below.
    BackupTask backupTask = new BackupShortcutTask(this, getContext(), (byte) 1, QueryDispatcher.getRegistry(), getTargetFolder());

    if (AppContext.getUi().showBackupDialog(getShell(), backupTask)) {
      try {
        BackupResult backupResult = backupTask.getEngine().run(new File(backupTask.getPath()), (byte) 1, backupTask.getOptionA(), backupTask.getOptionB(), backupTask.getOptionC());

        // The result's target key is expected to resolve to a BackupFolder2, because the cast
        // fails otherwise.
        BackupFolder2 archive = (BackupFolder2) QueryDispatcher.getInstance().fetchWithoutHost(backupResult.getTargetKey());
        archive.refreshAsync(null);
        getContext().getNavigator().navigateTo(archive);
      }
      catch (BackupException e) {
        throw new ActionException(e);
      }
    }
  }

  /**
   * Returns the node's folder only when the flag is set, a node and folder exist, and the folder
   * grants WRITE. Every other case, including a StorageException2, falls back to the registry
   * folder.
   */
  private DirectoryNode getTargetFolder() {
    DefaultFolder defaultFolder = QueryDispatcher.getRegistry();

    if (useCurrentFolder) {
      Node node = getNode();

      try {
        if (node != null && node.getFolder() != null && node.getFolder().hasPermission(Permission.WRITE)) {
          return getNode().getFolder();
        }
      }
      catch (StorageException2 e) {
        return defaultFolder;
      }
    }
    return defaultFolder;
  }

  @Override
  public Icon getIcon() {
    return new ResourceIcon("perspective/backup_mini.png");
  }

}
