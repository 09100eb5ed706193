/*
 * Builds and manages the side navigation tree: one SectionNode per NavSection kept in
 * sectionNodes, an optional toolbar of section shortcuts above the tree, sync-status icons painted
 * over items, and back/forward handling for the extra mouse buttons. sectionNodes is the shared
 * state. getOrCreateSection adds to it. getShortcutIndex counts its entries to place each new tree
 * item and shortcut in a fixed section order. updateShortcutBar rebuilds the bar from its keys
 * when the account preference changes. The selected folder is kept in selectedNode and mirrored
 * into the tree's selection.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains all data model references associated with the folder tree view.
 * 
 */
public class FolderTree implements SelectionHolder {

    private static final Logger log = LoggerFactory.getLogger(FolderTree.class);

    private static final boolean isModeZero = AppContext.getService(IndexSettings.class).getMode() == 0;

    private static final boolean isModeOne = AppContext.getService(IndexSettings.class).getMode() == 1;

    private static final boolean useSystemBackground = AppContext.getService(IndexSettings.class).useSystemBackground();

    /**
     * Horizontal offset that StatusIconPainter adds to each status icon's paint position, computed
     * once from IndexSettings: mode 0 gives 1, mode 1 gives 0 with the system background and -3
     * without it, and any other mode gives -3.
     */
    static final int iconOffsetX = (FolderTree.isModeZero) ? 1 : FolderTree.isModeOne ? (useSystemBackground) ? 0 : -3 : -3;

    /**
     * Vertical offset for the same icons: 8 in modes 0 and 1, 10 otherwise.
     */
    static final int iconOffsetY = (FolderTree.isModeZero) ? 8 : FolderTree.isModeOne ? 8 : 10;

    final Tree tree;

    /**
     * Maps each NavSection to its SectionNode; its key set also decides where new shortcuts and
     * tree items are inserted.
     */
    private final Map sectionNodes = new HashMap();
    /**
     * Last node passed to setSelectedNode; null until the first selection.
     */
    private FolderNode3 selectedNode;
    IconProvider progressIcon;
    IconProvider modifiedIcon;
    IconProvider upToDateIcon;
    final AppContext2 appContext;
    ToolItem2 backButton;
    ToolItem2 forwardButton;
    /**
     * addShortcut appends every icon it creates here, so a reference is kept after the tool item
     * is built.
     */
    final List toolIcons = new ArrayList();

    private final DefaultFolder folderProvider;

    private ToolBar shortcutBar;

    public FolderTree(final Composite composite, final AppContext2 appContext, final DefaultFolder folderProvider) {

        // The status icons are created before the tree and its paint listener, which draws them.
        this.progressIcon = new ResourceIcon("filestatus/progress_small.png").create();
        this.modifiedIcon = new ResourceIcon("filestatus/modified_small.png").create();
        this.upToDateIcon = new ResourceIcon("filestatus/uptodate_small.png").create();

        this.folderProvider = folderProvider;

        // The bar is created before the tree so it comes first among the composite's children;
        // when updateShortcutBar recreates the bar later, it uses moveAbove to get the same
        // placement.
        if (isShortcutBarEnabled()) createShortcutBar(composite);

        this.tree = WidgetFactory.createTree(composite, SWT.FULL_SELECTION);
        // Storing this object as the tree's data lets code that holds only the Tree widget reach
        // this FolderTree.
        this.tree.setData(this);
        this.appContext = appContext;
        this.tree.setVisible(true);

        this.tree.addDisposeListener(new FolderTreeDisposeListener(this));
        this.tree.addListener(SWT.PaintItem, new StatusIconPainter(this));

        // cache navigation button references
        this.backButton = appContext.getController().getButtons().getBackAction(null);
        this.forwardButton = appContext.getController().getButtons().getForwardAction(null);
        this.tree.addMouseListener(new NavigationMouseAdapter(this));
    }

    /**
     * Create a new section node and add it to the tree.
     * 
     * @param section the section to create a node for
     * @return The SectionNode.
     */
    public SectionNode getOrCreateSection(final NavSection section) {
        SectionNode sectionNode = (SectionNode) sectionNodes.get(section);
        // The index is computed before the new node is put in the map, so it counts only sections
        // already present; the same index positions both the tree item and the shortcut.
        int shortcutIndex = getShortcutIndex(section);
        // A new SectionNode is built on every call and replaces any existing entry for the
        // section.
        sectionNode = new SectionNode(this.appContext, section.getRootObject(), section, tree, shortcutIndex, this.folderProvider);
        sectionNodes.put(section, sectionNode);
        if (isShortcutBarEnabled()) addShortcut(section, shortcutIndex);
        return sectionNode;
    }

    /**
     * Check if a section is present.
     * 
     * @param section - The section to check.
     * @return <code>true</code> you guessed it, <code>false</code> not!
     */
    public boolean hasSection(final NavSection section) {
        return sectionNodes.containsKey(section);
    }

    private void addShortcut(final NavSection section, final int index) {
        // No bar exists while the preference is off, so shortcuts are skipped; updateShortcutBar
        // adds them if the bar is created later.
        if (shortcutBar == null) return;
        IconProvider icon = IconFactory.perspectiveIcon(section).create();
        toolIcons.add(icon);
        ToolItem shortcut = new ToolItem(shortcutBar, SWT.PUSH, index);
        shortcut.setImage(icon.getImage());
        shortcut.setToolTipText(section.getName());
        shortcut.addSelectionListener(new ShortcutSelectionAdapter(this, section));
    }

    /**
     * False in cloud builds, or when reading the account raises an AuthenticationException;
     * otherwise the account's own preference.
     */
    private boolean isShortcutBarEnabled() {
        if (BuildFlags.cloudBuild) return false;
        try {
            return AppContext.getInstance().getClientSession().getAccount().getPreferences().isShortcutBarEnabled();
        } catch (final AuthenticationException e) {
            return false;
        }
    }

    /**
     * Update the shortcut bar as required.
     */
    public void updateShortcutBar() {

        // if enabled and shortcutbar is disposed, recreate
        if (isShortcutBarEnabled() && this.shortcutBar == null) {

            // create new shortcutBar
            createShortcutBar(getTree().getParent());

            // move it above the tree.
            this.shortcutBar.moveAbove(this.tree);

            // re-add all shortcuts that are already in the tree.
            final List sections = new ArrayList(this.sectionNodes.keySet());
            // Fixed display order of the shortcuts; sorting the present sections by it means each
            // one is inserted after its predecessors.
            final List order = new ArrayList();

            order.add(NavSection.NEWS);
            order.add(NavSection.MY_FILES);
            order.add(NavSection.FRIENDS);
            order.add(NavSection.GROUPS);
            order.add(NavSection.CLOUDBOX);

            Collections.sort(sections, new SectionOrderComparator(this, order)); // collections.sort ensures stable

            for (final Iterator iterator = sections.iterator(); iterator.hasNext();) {
                final NavSection section = (NavSection) iterator.next();
                // Sections missing from order sort first and get the map size as their index,
                // which can exceed the bar's item count; the clamp keeps the insertion point in
                // range. Example: with MY_FILES and REGISTERED_DEVICES present, REGISTERED_DEVICES
                // comes first and gets index 2 while the bar is still empty, so it is inserted at
                // 0.
                addShortcut(section, Math.min(getShortcutIndex(section), this.shortcutBar.getItemCount()));
            }

            // fix layout
            this.shortcutBar.getParent().layout();

        } else if (!isShortcutBarEnabled() && this.shortcutBar != null) {

            // Resetting the field to null makes the next enabled update recreate the bar, and
            // laying out the parent again lets the tree take back the freed space.
            this.shortcutBar.dispose();
            this.shortcutBar = null;
            this.tree.getParent().layout();
        }
    }

    /**
     * Searches only top-level items, whose data are section nodes; returns null when no item
     * belongs to the section.
     */
    final TreeItem findTreeItem(final NavSection section) {
        final TreeItem[] items = this.tree.getItems();
        for (int i = 0; i < items.length; i++) {
            final TreeItem item = items[i];
            final Object data = item.getData();
            if (data instanceof FolderNode3) if (((FolderNode3) data).getSection() == section) return item;
        }
        return null;
    }

    private void createShortcutBar(final Composite composite) {
        this.shortcutBar = new ToolBar(composite, SWT.NONE);

        if (AppContext.getService(IndexSettings.class).useSystemBackground()) this.shortcutBar.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

        // The bar fills the width but does not grab extra height, which leaves the rest to the
        // tree.
        this.shortcutBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        this.shortcutBar.addDisposeListener(new ItemsDisposeListener(this));
    }

    /**
     * Returns how many of the sections ranked before this one are already present, so sections
     * appear as NEWS, MY_FILES, FRIENDS, GROUPS, CLOUDBOX in whatever order they are created.
     * Example: with only MY_FILES present, GROUPS gets 1; adding FRIENDS later also gives 1, which
     * places it between them. Any other section goes after all present ones.
     */
    private int getShortcutIndex(final NavSection section) {
        switch (section) {
            case MY_FILES:
                return this.sectionNodes.containsKey(NavSection.NEWS) ? 1 : 0;
            case FRIENDS:
                int i = 0;
                for (final NavSection sec : new NavSection[] { NavSection.NEWS, NavSection.MY_FILES })
                    if (this.sectionNodes.containsKey(sec)) i++;
                return i;
            case GROUPS:
                i = 0;
                for (final NavSection sec : new NavSection[] { NavSection.NEWS, NavSection.MY_FILES, NavSection.FRIENDS })
                    if (this.sectionNodes.containsKey(sec)) i++;
                return i;
            case NEWS:
                return 0;
            case CLOUDBOX:
                i = 0;
                for (final NavSection sec : new NavSection[] { NavSection.NEWS, NavSection.MY_FILES, NavSection.FRIENDS, NavSection.GROUPS })
                    if (this.sectionNodes.containsKey(sec)) i++;
                return i;
            default:
                return this.sectionNodes.size();
        }
    }

    /**
     * Enable dragging in this folder tree.
     * 
     */
    public void enableDragging() {
        new DragSourceSetup(this.tree);
    }

    /**
     * Enable drops in this folder tree.
     * 
     */
    public void enableDrop() {
        // An SWTError during drop-target setup is logged and reported in a dialog instead of
        // propagating, so the tree stays usable without drops.
        try {
            new DropTargetSetup(this.tree);
        } catch (final SWTError e) {
            log.error("enableDrop", e);
            new ErrorDialog(this.tree.getShell(), new ActionException(Messages.getString("Error.FoldersTree.DragDrop"))).open();
        }
    }

    public Tree getTree() {
        return this.tree;
    }

    /**
     * Select the given side tree section, creating its node if needed.
     * 
     * @param historyPath The preceding path that leads to this section
     * @param section The section to be displayed
     */
    public void selectSection(final Stack historyPath, final NavSection section) {
        assert section != null;

        SectionNode sectionNode = (SectionNode) sectionNodes.get(section);
        if (sectionNode == null) {
            // DISCOVERED_DEVICES is never created on demand; selecting it does nothing until its
            // node exists.
            if (section == NavSection.DISCOVERED_DEVICES) return;
            sectionNode = getOrCreateSection(section);
        }

        Stack strippedPath = null;
        if (historyPath != null) {
            // The caller's stack is changed in place. Its top entry is popped, and a second one as
            // well for MY_FILES, so it must hold that many entries or Stack.pop throws
            // EmptyStackException.
            strippedPath = historyPath;
            strippedPath.pop();
            if (section == NavSection.MY_FILES) strippedPath.pop();
        } else strippedPath = new Stack();

        FolderNode3 folderNode = sectionNode.resolvePath(strippedPath);

        // The selection changes only when the path is empty after resolvePath and the resolved
        // node's id differs from the current selection's. The null check also covers the first
        // selection.
        if ((this.selectedNode == null || !this.selectedNode.getId().equals(folderNode.getId())) && strippedPath.isEmpty()) {
            setSelectedNode(folderNode);
            this.tree.showSelection();
        }
    }

    public void refreshAllSections() {
        // Iteration follows HashMap order, so sections refresh in no fixed order.
        for (final Iterator iterator = this.sectionNodes.values().iterator(); iterator.hasNext();) {
            final SectionNode node = (SectionNode) iterator.next();
            node.refresh();
        }
    }

    public void setSelectedNode(final FolderNode3 node) {
        // The field is updated even when the tree selection is left as it is; node must not be
        // null.
        this.selectedNode = node;
        // if single selection contains the same node, then return.
        if (this.tree.getSelectionCount() == 1 && node.equals(this.tree.getSelection()[0].getData())) return;
        this.tree.setSelection(node.getTreeItem());
    }

    public FolderNode3 getSelectedNode() {
        return this.selectedNode;
    }
}
