/*
 * Toolbar action that opens the filter-setting page for the shared folder behind the given node.
 * It first creates a filter group for the folder when none exists yet. isEnabled returns false.
 */
package app.ui;

public class ConnectAction extends ToolItem2 {

    @Override
    public ToolItem2 createAction(final ActionContext context, ActionHost parent) {
        return super.buildAction(context, ActionIds.CONNECT, parent);
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }
    
    @Override
    protected void execute(Node context, int execUntilIndex) throws BackupException, ApiException {
        Node selectedNode = context;
        // The cast requires the node's entity to be a SharedFolderNode.
        final SharedFolderNode accessibleNode = (SharedFolderNode) selectedNode.getEntity();
        final BackupFolder2 fileFolder = accessibleNode.resolveCachedFolder();

        if (fileFolder != null) {
            final String name = fileFolder.getNameString();

            accessibleNode.setAccessTimeout(0);

            ArrayElementNode selectedOntology = accessibleNode.getFilterElement();
            if (selectedOntology == null) {
                // no element node yet: create a filter group for the folder first
                try {
                    fileFolder.getImmediate(0);

                    final FilterConfig info = fileFolder.getConfig().getFilterConfig();
                    // A folder without a filter config yields an empty pattern.
                    String filter = "";
                    if (info != null) {
                        filter = info.getPattern();
                    }

                    // The filter manager is built from the folder name, the pattern and the
                    // application's enabled setting, then turned into the config for the new
                    // filter group.
                    FilterManager filterManager =
                            DefaultFilterManager.fromPatterns(name, filter,
                                    Boolean.valueOf(AppContext.getInstance().getSettings().isEnabled()).booleanValue());

                    final BindingAddCommand addOp = accessibleNode.createFilterGroup(filterManager.toConfig());
                    addOp.execute();

                    // The element is read again so the group just added by the command is picked
                    // up.
                    selectedOntology = accessibleNode.getFilterElement();
                } catch (final ApiException e) {
                    throw new ApiException(e);
                } catch (final BackupException e) {
                    throw new BackupException(e);
                }
            }

            // The element is loaded before its type info is read for the settings page.
            selectedOntology.getBlocking(0);

            final BackupSource entity = selectedOntology.getTypeInfo();
            // The page gets the folder, its source, the node and the owner's filter settings, and
            // is opened on this action's page stack over its shell.
            final BackupFilterSettingPage dialogPanel =
                    new BackupFilterSettingPage(fileFolder, entity, accessibleNode, getContext().getOwner().getFilterSettings());
            PageStack instance = getPageStack();
            instance.open(getShell(), dialogPanel);
        }
    }

}
