/*
 * Shows a checkable tree of the files under the preview's root, with each item's check and gray
 * state taken from the status the preview model keeps per path. createContents builds the tree,
 * together with colors and icons that a dispose listener frees later. The itemPaths map links each
 * tree item to its path and is shared with the selection listener. That listener calls removeItem
 * or addItem when a box is toggled, and both change the model's overrides and then recompute state
 * from the matching top-level item down.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class FilterTreeDialog extends DialogBase {

  private Color allowedColor;
  private Color deniedColor;
  private Color allowedBgColor;
  private Color deniedBgColor;

  private IconProvider folderImage;
  private IconProvider fileImage;

  private Tree tree;

  //Maps TreeItems to relative path names
  HashMap itemPaths;
  
  public FilterTreeDialog(Shell parent, FilterPreviewFacade preview){
    super(parent, preview);
  }

  protected Shell createShell(Shell parent, FilterPreviewFacade preview, int style) {
    Shell shell = super.createShell(parent, preview, style);
    shell.setMinimumSize(800, 560);
    return shell;
  }

  protected void createContents(Composite parent, FilterPreviewFacade preview) {
    parent.setLayout(new GridLayout(2, false));

    // Icons must exist before populateTree assigns item images.
    createResources();

    // Must be created before populating, because both populate methods record every item here.
    itemPaths = new HashMap();

    tree = WidgetFactory.createTree(parent, SWT.CHECK | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
    tree.setHeaderVisible(true);
    GridData treeData = new GridData(SWT.FILL, SWT.FILL, true, true);
    treeData.heightHint = 140;
    treeData.widthHint = 400;
    tree.setLayoutData(treeData);

    try {
      populateTree(tree);
    } catch (IOException e1) {
      // A failed listing leaves only the items added so far, and the dialog carries on regardless.
      System.out.println("Unable to populate tree, what now?");
    }

    tree.addSelectionListener(new TreeSelectionListener(this));

    // SWT colors hold native resources, so they are released explicitly when the content area goes
    // away.
    parent.addDisposeListener(new DialogDisposeListener(this));
  }

  private void createResources() {
    allowedColor = new Color(getDisplay(), 0, 255, 0);
    deniedColor = new Color(getDisplay(), 255, 0, 0);
    allowedBgColor = new Color(getDisplay(), 148, 255, 148);
    deniedBgColor = new Color(getDisplay(), 255, 115, 115);

    fileImage = new ResourceIcon("page_white.png").create();
    folderImage = new ResourceIcon("folder/FP_small.png").create();
  }

  @Override
  public void onClose() {
  }

  /**
   * Delegates to the typed variant.
   */
  @Override
  protected Shell createShell(Shell parent, Page preview, int style) {
    return createShell(parent, (FilterPreviewFacade) preview, style);
  }

  @Override
  protected void buildContent(Composite parent, Page preview) {
    createContents(parent, (FilterPreviewFacade)preview);
  }
  
  /**
   * Runs from the dispose listener and relies on createResources having set every field; otherwise
   * a NullPointerException follows.
   */
  final void disposeResources() {
    allowedColor.dispose();
    deniedColor.dispose();
    allowedBgColor.dispose();
    deniedBgColor.dispose();

    fileImage.dispose();
    folderImage.dispose();
  }

  /** 
   * Updates color, check and gray state of an item and its children.
   * Status 3 grays the item's text, status 4 checks it.
   */
  private void updateItemState(TreeItem item, String path) {
    // The status value is unboxed directly, so every path that reaches here needs an entry in the
    // status map.
    if (((Integer) ((FilterPreviewFacade) getModel()).getStatusMap().get(path)).intValue() == 3) {
      item.setForeground(((FilterPreviewFacade) getModel()).getOwner().getGrayColor());
    }

    if (((Integer) ((FilterPreviewFacade) getModel()).getStatusMap().get(path)).intValue() == 4) {
      item.setChecked(true);
    }

    // A parent is grayed when any child is grayed or differs from it in check state; for example,
    // a checked parent with one checked and one unchecked child becomes grayed at the second
    // child.
    if (item.getItems().length > 0) {
      boolean gray = false;
      for (TreeItem child : item.getItems()) {
        // Children are updated first, so their flags are current before they are folded into the
        // parent's gray flag.
        updateItemState(child, (String) itemPaths.get(child));
        gray |= child.getGrayed() | (item.getChecked() ^ child.getChecked());
      }
      item.setGrayed(gray);
    } else {
      // Leaves are never shown grayed.
      item.setGrayed(false);
    }
  }

  public void populateTree(Tree tree)  throws IOException {
    // Top-level items are keyed by bare file name, which is why removeItem and addItem can find
    // them by the first path segment.
    File root = ((FilterPreviewFacade) getModel()).getRootDir();
    ArrayList files = ((FilterPreviewFacade)getModel()).listSortedFiles(root);

    for (File file : (ArrayList<File>) files) {
      TreeItem item = new TreeItem(tree, tree.getStyle());

      String path = file.getName();

      itemPaths.put(item, path);
      item.setText(path);

      if (file.isDirectory()) {
        item.setImage(folderImage.getImage());
        // Top-level folders are expanded only when the preview's filter matches them.
        if (((FilterPreviewFacade) getModel()).matchesFilter(file, path)) {
          populateChildren(item, ((FilterPreviewFacade) getModel()).listSortedFiles(file));
        }
      } else {
        item.setImage(fileImage.getImage());
      }

      // Runs after the subtree is built, so the gray computation sees all of the children.
      updateItemState(item, path);
    }
  }
  
  private void populateChildren(TreeItem parent, ArrayList files) throws IOException {
    String rootPath = ((FilterPreviewFacade) getModel()).getRootPath();
    int style = parent.getStyle();
    
    for (Iterator iter = files.iterator(); iter.hasNext();) {
      File file = (File) iter.next();
      TreeItem item = new TreeItem(parent, style);

      // Child items are keyed by the relative path computed from their canonical path and the root
      // path, not by bare name.
      String path = FilterUtils.relativePath(file.getCanonicalPath(), rootPath);
      itemPaths.put(item, path);

      // Items without a status entry also show their path in a second column.
      if (((FilterPreviewFacade) getModel()).getStatusMap().get(path) == null) {
        item.setText(new String[]{file.getName(), path});
      } else {
        item.setText(file.getName());
      }

      if (file.isDirectory()) {
        item.setImage(folderImage.getImage());
        /* Only populate the tree if file is marked as allowed */
        if (((Integer) ((FilterPreviewFacade) getModel()).getStatusMap().get(path)).intValue() == 4) {
          populateChildren(item, ((FilterPreviewFacade) getModel()).listSortedFiles(file));
        }
      } else {
        item.setImage(fileImage.getImage());
      }
    }
  }

  /**
   * Records an override for the unchecked item's path, disposes its displayed children, and then
   * refreshes the top-level item whose text equals the first path segment; for example, a/b/c
   * (with the platform separator) selects item a.
   */
  void removeItem(TreeItem item) {
    try {
      ((FilterPreviewFacade) getModel()).addOverride((String) itemPaths.get(item));

      // Hide the tree items
      for (TreeItem child : item.getItems()) {
        child.dispose();
      }

      /* Update the state of the top-level item */
      String name = ((String) itemPaths.get(item)).split(Pattern.quote(File.separator), 0)[0];
      // Matching on displayed text works because top-level items show their bare name, which is
      // also their path.
      for (TreeItem parent : tree.getItems()) {
        if (parent.getText().equals(name)) {
          updateItemState(parent, name);
          return;
        }
      }
    } catch (FilterException e) {
      // If addOverride fails, nothing else runs and the tree keeps its previous state.
      e.printStackTrace();
    }
  }

  /**
   * Reverse of removeItem: it clears the override, rebuilds a folder's children when the filter
   * matches, and refreshes the top-level item.
   */
  final void addItem(TreeItem item) throws IOException {
    try {
    String path = (String) itemPaths.get(item);
    ((FilterPreviewFacade) getModel()).removeOverride((String) itemPaths.get(item));

    // Resolves the relative path against the root so the file system can tell whether it is a
    // folder.
    File file = new File(((FilterPreviewFacade) getModel()).getRootPath() + File.separatorChar + path);
    if (file.isDirectory()) {
      if (((FilterPreviewFacade) getModel()).matchesFilter(file, path))
        populateChildren(item, ((FilterPreviewFacade) getModel()).listSortedFiles(file));
    }

    /* Update the state of the top-level item */
    String name = path.split(Pattern.quote(File.separator), 0)[0];

    for (TreeItem parent : tree.getItems()) {
      if (parent.getText().equals(name)) {
        updateItemState(parent, name);
        return;
      }
    }
    
    } catch (FilterException e) {
      e.printStackTrace();
    }
  }
}
