package app.ui;

public class ConnectAction extends BaseEditAction {

    @Override
    public NavigationButton createAction(final BackupDataSource context, ActionHost parent) {
        return super.buildEditAction(context, ActionIds.CONNECT, parent);
    }

    @Override
    protected boolean isEnabled() {
        // Always false, whatever is selected.
        return false;
    }
    
    @Override
    protected void execute(Node context, int execUntilIndex) throws BackupException, ApiException {
        Node selectedNode = context;
        // The cast requires the node's entity to be a SyncFolderNode.
        final SyncFolderNode accessibleNode = (SyncFolderNode) selectedNode.getEntity();
        final CachedFolder fileFolder = accessibleNode.resolveCachedFolder();

        // Without a cached folder the action does nothing.
        if (fileFolder != null) {
            final String name = fileFolder.getName();

            accessibleNode.setLoadMode(0);

            ArrayElementNode selectedOntology = accessibleNode.getElementNode();
            if (selectedOntology == null) {
                // no element node yet: create a filter group for the folder first
                try {
                    // Runs before the folder config is read.
                    fileFolder.getImmediate(0);

                    final FilterConfig info = fileFolder.getConfig().getFilterConfig();
                    // The pattern stays empty when the folder has no filter config.
                    String filter = "";
                    if (info != null) {
                        filter = info.getPattern();
                    }

                    FilterManager filterManager =
                            DefaultFilterManager.fromPatterns(name, filter,
                                    Boolean.valueOf(Application.getCurrent().getSettings().isEnabled()).booleanValue());

                    // The element node is read again after apply(), because the new filter group
                    // is what supplies it.
                    final ChangeBrowseNested addOp = accessibleNode.createFilterGroup(filterManager.toConfig());
                    addOp.apply();

                    selectedOntology = accessibleNode.getElementNode();
                } catch (final ApiException e) {
                    throw new ApiException(e);
                } catch (final BackupException e) {
                    throw new BackupException(e);
                }
            }

            // selectedOntology is expected to be non-null from here on.
            selectedOntology.getBlocking(0);

            final BackupSource entity = selectedOntology.getTypeInfo();
            final BackupFilterSettingPage dialogPanel =
                    new BackupFilterSettingPage(fileFolder, entity, accessibleNode, ((Dialog) getContext().getOwner()).getFilterSettings());
            PageStack instance = getPageStack();
            instance.open(getShell(), dialogPanel);
        }
    }

}
