package app.ui;

import com.wuala.loader2.service.SystemApplicationInfo;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import storage.service.LocalStorageService;
import storage.service.StorageService;

/**
 * Starts the client the way Main does with a new user logged in, and finds and drives the parts of
 * its main window: the navigation tree, the file list, the dialogs that open.
 */
final class MainWindowSupport {

	static final String PASSWORD = "secret1";

	private MainWindowSupport() {
	}

	/** Starts the client over the folder, with a new user, a friend of the user and a group. */
	static Main start(Path base) {
		System.setProperty("app.base", base.toString());
		System.setProperty(LocalStorageService.DATA_PROPERTY, base.resolve("service").toString());
		return Main.start(new SystemApplicationInfo(), Display.getDefault());
	}

	/** Creates the user with a friend and a group and logs the user in; returns the user's id. */
	static long login(String name) throws Exception {
		StorageService service = LocalStorageService.open();
		long user = service.createAccount(name, PASSWORD, name + "@example.org");
		long friend = service.createAccount(name + "f", PASSWORD, name + "f@example.org");
		service.login(name, PASSWORD);
		service.relate(user, friend, "friend");
		service.createGroup(user, "Climbers");
		service.logout(user);
		AppContext.getBackendPolicy().login(name, PASSWORD);
		return user;
	}

	static void stop(Main main) throws Exception {
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell != AppContext.getMainShell()) {
				shell.dispose();
			}
		}
		if (main != null) {
			main.getMainShell().close();
			main.exit();
		}
		if (QueryDispatcher.getSession().isLoggedIn()) {
			AppContext.getBackendPolicy().logout();
		}
	}

	static ActionContext context() {
		return AppContext.getService(ActionContext.class);
	}

	static SharedFolderNode home() {
		return QueryDispatcher.getRegistry().getHomeFolder();
	}

	static Tree tree() {
		for (Control control : all(AppContext.getMainShell())) {
			if (control instanceof Tree && control.getData() instanceof FolderTree) {
				return (Tree) control;
			}
		}
		return null;
	}

	static Table fileTable() {
		for (Control control : all(AppContext.getMainShell())) {
			if (control instanceof Table && control.getParent() instanceof FileTableView) {
				return (Table) control;
			}
		}
		throw new AssertionError("no file list");
	}

	static List<String> texts(TreeItem[] items) {
		List<String> texts = new ArrayList<>();
		for (TreeItem item : items) {
			texts.add(item.getText());
		}
		return texts;
	}

	static List<String> rows(Table table) {
		List<String> rows = new ArrayList<>();
		for (TableItem item : table.getItems()) {
			rows.add(item.getText(0));
		}
		return rows;
	}

	static TreeItem find(TreeItem[] items, String text) {
		for (TreeItem item : items) {
			if (text.equals(item.getText())) {
				return item;
			}
		}
		return null;
	}

	/** Clicks the item of the tree. */
	static void select(Tree tree, TreeItem item) {
		tree.setSelection(item);
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(SWT.Selection, event);
	}

	/** Clicks the row of the file list with the name. */
	static void selectRow(String name) {
		Table table = fileTable();
		table.setFocus();
		table.notifyListeners(SWT.FocusIn, new Event());
		int index = rows(table).indexOf(name);
		if (index < 0) {
			throw new AssertionError("no row " + name + " in " + rows(table));
		}
		table.setSelection(index);
		table.notifyListeners(SWT.Selection, new Event());
	}

	/** Shows the home folder (My Files) of the user in the file list, through the tree. */
	static void showHome(String user) {
		UiDriver.waitFor(() -> tree() != null && find(tree().getItems(), user) != null, 20000);
		TreeItem section = find(tree().getItems(), user);
		select(tree(), section);
		UiDriver.waitFor(() -> find(section.getItems(), "My Files") != null, 10000);
		select(tree(), find(section.getItems(), "My Files"));
		UiDriver.waitFor(() -> home().equals(context().getNavigator().getCurrentFolder()), 10000);
	}

	/** Opens My Files, selected in the tree, until the folder of that name shows under it. */
	static TreeItem expandHome(String folder) {
		TreeItem homeItem = tree().getSelection()[0];
		homeItem.setExpanded(true);
		((FolderNode3) homeItem.getData()).ensureLoaded();
		UiDriver.waitFor(() -> find(homeItem.getItems(), folder) != null, 10000);
		return homeItem;
	}

	/** A step of a test run while a dialog is open; false when it must run again a bit later. */
	interface DialogStep {
		boolean run(Shell shell);
	}

	/**
	 * Runs the step on the UI thread once a shell the test accepts is open, while the code that
	 * opened it waits for it; again until it returns true. After 20 s the dialogs are closed.
	 */
	static void whenOpen(Predicate<Shell> which, DialogStep step) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 20000;
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (!shell.isDisposed() && shell.isVisible() && which.test(shell)) {
						if (step.run(shell)) {
							return;
						}
					}
				}
				if (System.currentTimeMillis() < end) {
					display.timerExec(100, this);
					return;
				}
				for (Shell shell : display.getShells()) {
					if (shell != AppContext.getMainShell() && which.test(shell)) {
						shell.close();
					}
				}
			}
		});
	}

	/** The button of a tool bar of the shell whose tip or text that is. */
	static ToolItem tool(Shell shell, String tip) {
		for (Control control : all(shell)) {
			if (control instanceof ToolBar) {
				for (ToolItem item : ((ToolBar) control).getItems()) {
					if (tip.equals(item.getToolTipText()) || tip.equals(item.getText())) {
						return item;
					}
				}
			}
		}
		throw new AssertionError("no button " + tip);
	}

	static List<Control> all(Composite parent) {
		List<Control> controls = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			controls.add(child);
			if (child instanceof Composite) {
				controls.addAll(all((Composite) child));
			}
		}
		return controls;
	}
}
