package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The file list of the main window: the items of the page the window shows, one row each with its
 * name, size, date, owner and favorite mark. It follows the navigation and the changes of the page,
 * and tells the window what is selected in it.
 */
public class FileTableView extends Composite implements ListingView, Listener {

	private static final HoverType[] COLUMNS = { HoverType.NAME, HoverType.SIZE, HoverType.DATE, HoverType.OWNER, HoverType.FAVORITE };
	private static final int[] WIDTHS = { 260, 90, 140, 120, 30 };

	Table table;
	final ActionContext actions;
	final TableController controller;
	final ToolItem2 backButton;
	final ToolItem2 forwardButton;
	private List rows = new ArrayList();
	private final Map icons = new HashMap();
	private boolean onLink;
	private ViewMode mode;

	public FileTableView(Composite parent, ActionContext actions) {
		super(parent, SWT.NONE);
		this.actions = actions;
		setLayout(new FillLayout());
		controller = new TableController(this);
		backButton = actions.getButtons().getBackAction(null);
		forwardButton = actions.getButtons().getForwardAction(null);
		setMode(ViewMode.NAME);
		actions.getNavigator().addListener(this);
		addDisposeListener(event -> {
			actions.getNavigator().removeListener(this);
			for (Iterator i = icons.values().iterator(); i.hasNext();) {
				((IconProvider) i.next()).dispose();
			}
			icons.clear();
		});
		refreshView();
	}

	/**
	 * Shows the rows in a new table: every column in Details, the names only in Names and
	 * Thumbnails, with the icons of the mode's size.
	 */
	private void setMode(ViewMode mode) {
		this.mode = mode;
		if (table != null) {
			table.dispose();
		}
		table = new Table(this, SWT.MULTI | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		// A table shows every icon at the size of the first one it was given.
		Image first = new Image(getDisplay(), iconSize(), iconSize());
		new TableItem(table, SWT.NONE).setImage(first);
		table.removeAll();
		table.addDisposeListener(event -> first.dispose());
		for (int i = 0; i < (mode == ViewMode.DETAILS ? COLUMNS.length : 1); i++) {
			TableColumn column = new TableColumn(table, i == 1 ? SWT.RIGHT : SWT.LEFT);
			column.setText(Messages.getString("FileTableView.column." + COLUMNS[i].name().toLowerCase()));
			column.setWidth(WIDTHS[i]);
		}
		Display display = getDisplay();
		table.addKeyListener(new KeyHandler(this));
		table.addMouseListener(new ButtonNavListener(this));
		table.addMouseListener(new EmptyAreaClickListener(this));
		table.addMouseListener(new LinkClickListener(this));
		table.addMouseListener(new DragStartListener(this));
		table.addMouseMoveListener(new PointerMoveListener(this));
		table.addMouseWheelListener(new WheelScrollListener(this, display, new CursorPollTask(this, display)));
		table.addFocusListener(new SetActiveOnFocus(this));
		table.addListener(SWT.Selection, this);
		table.addListener(SWT.DefaultSelection, this);
		new CellHitTester(this, table);
		new NameCellEditorSupport(this, table);
		new SelectedRowsProvider(this, table);
		new DropOnTableTarget(this, table, true);
		table.setMenu(createMenu());
		layout();
	}

	private Menu createMenu() {
		Menu menu = new Menu(table);
		MenuItem open = new MenuItem(menu, SWT.PUSH);
		open.setText(actions.getButtons().getOpen(null).getName());
		open.addSelectionListener(new OpenSelectionListener(this, controller));
		MenuItem properties = new MenuItem(menu, SWT.PUSH);
		properties.setText(actions.getButtons().getAccept(null).getName());
		properties.addSelectionListener(new AcceptSelectionListener(this, controller));
		return menu;
	}

	public Control getControl() {
		return this;
	}

	/** The items shown, in the order of the rows. */
	public List getRows() {
		return rows;
	}

	public HoverType columnType(int column) {
		return column >= 0 && column < COLUMNS.length ? COLUMNS[column] : null;
	}

	/** The index of the column showing that part of the rows, -1 when none does. */
	static int columnIndex(FileTableView view, HoverType type) {
		for (int i = 0; i < COLUMNS.length && i < view.table.getColumnCount(); i++) {
			if (COLUMNS[i] == type) {
				return i;
			}
		}
		return -1;
	}

	/** Shows the hand cursor while the pointer rests on the link of a row. */
	static void updateHover(FileTableView view, Point point) {
		TableItem item = view.table.getItem(point);
		boolean link = false;
		if (item != null && item.getData("link") != null) {
			Rectangle rect = (Rectangle) item.getData("link");
			Rectangle cell = item.getBounds(columnIndex(view, HoverType.NAME));
			link = new Rectangle(cell.x + rect.x, cell.y + rect.y, rect.width, rect.height).contains(point);
		}
		if (link != view.onLink) {
			view.onLink = link;
			view.table.setCursor(link ? view.getDisplay().getSystemCursor(SWT.CURSOR_HAND) : null);
		}
	}

	/** The items selected in the table. */
	public List getSelectedRows() {
		List selected = new ArrayList();
		for (int index : table.getSelectionIndices()) {
			if (index < rows.size()) {
				selected.add(rows.get(index));
			}
		}
		return selected;
	}

	/** Table selection and double click. */
	public void handleEvent(Event event) {
		if (event.type == SWT.DefaultSelection) {
			controller.activate();
		} else {
			controller.selectionChanged();
		}
	}

	/** Lists the items of the page the window shows now. */
	public void refreshView() {
		if (isDisposed()) {
			return;
		}
		NavItem page = actions.getNavigator().getCurrentPage();
		List items = new ArrayList();
		List others = new ArrayList();
		if (page != null) {
			try {
				NodeSection[] sections = page.getSections(!actions.getViewOptions().getShowHidden().isActive());
				for (NodeSection section : sections == null ? new NodeSection[0] : sections) {
					for (BrowseNode node : section.getNodes()) {
						if (node instanceof AbstractNode) {
							items.add(((AbstractNode) node).getFileNode());
						} else {
							others.add(node);
						}
					}
				}
			} catch (Exception e) {
				// A page that cannot be listed now shows nothing until it changes.
			}
		}
		List before = getSelectedRows();
		rows = items;
		if (page != null && page.getViewMode() != mode) {
			setMode(page.getViewMode());
		}
		table.setRedraw(false);
		table.removeAll();
		Map oldIcons = new HashMap(icons);
		icons.clear();
		for (Iterator i = rows.iterator(); i.hasNext();) {
			FileNode node = (FileNode) i.next();
			TableItem item = new TableItem(table, SWT.NONE);
			fill(item, node, oldIcons);
			if (before.contains(node)) {
				table.select(table.indexOf(item));
			}
		}
		// Nodes that are no stored items (a device's files) follow the rows, shown by their name.
		for (Iterator i = others.iterator(); i.hasNext();) {
			BrowseNode node = (BrowseNode) i.next();
			TableItem item = new TableItem(table, SWT.NONE);
			item.setData("node", node);
			item.setText(0, node.getDisplayName(false));
			item.setImage(0, provider(IconFactory.iconForNode(node, mode == ViewMode.THUMBNAILS), oldIcons).getImage());
		}
		for (Iterator i = oldIcons.values().iterator(); i.hasNext();) {
			((IconProvider) i.next()).dispose();
		}
		table.setRedraw(true);
		controller.selectionChanged();
	}

	private int iconSize() {
		return mode == ViewMode.THUMBNAILS ? 32 : 16;
	}

	private void fill(TableItem item, FileNode node, Map oldIcons) {
		item.setData("file", node);
		String name = node.getDisplayName();
		item.setText(0, name);
		byte[] thumbnail = AppContext.getPlatform().getThumbnails().getThumbnail(node, iconSize(), () -> AppContext.runAsync(this, this::refreshView));
		Icon icon = thumbnail != null ? new ThumbnailIcon(thumbnail, iconSize()) : IconFactory.iconFor(node, mode == ViewMode.THUMBNAILS);
		item.setImage(0, provider(icon, oldIcons).getImage());
		item.setText(1, node.isFolder() ? "" : NameFormatter.formatSize(node.getSize()));
		item.setText(2, NameFormatter.formatDate(node.getModifiedTime()));
		Destination owner = node instanceof Destination ? null : node.getOwner();
		item.setText(3, owner == null ? "" : owner.getDisplayName());
		item.setText(4, Favorites.isFavorite(node) ? "\u2605" : "");
	}

	/** The image of the icon: the one shown before, else a new one. */
	private IconProvider provider(Icon icon, Map oldIcons) {
		IconProvider provider = (IconProvider) oldIcons.remove(icon);
		if (provider == null) {
			provider = (IconProvider) icons.get(icon);
		}
		if (provider == null) {
			provider = icon.create();
		}
		icons.put(icon, provider);
		return provider;
	}

	@Override
	public void dispose() {
		// The navigator listener and the icons are released by the dispose listener.
		super.dispose();
	}
}
