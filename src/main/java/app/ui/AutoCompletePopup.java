/*
 * Shows a list of matching values under a text field and keeps it in step with the field, its
 * parent shell and clicks elsewhere. The constructor wires only key, wheel and dispose listeners
 * to the field. create builds the popup shell, its list, and the parent-shell and display
 * listeners on first use. Showing, hiding and writing text are queued with asyncExec onto the
 * display thread, while an already open popup is resized at once. dispose removes what create
 * added.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AutoCompletePopup {

	Shell shell;
	Text textField;
	Shell parentShell;
	private ControlListener controlListener;
	private ShellListener shellListener;
	private Listener filterListener;

	boolean wrapSelection = true;
	boolean pendingShow = false;
	/**
	 * Caps the rows the popup is sized for; longer match lists scroll.
	 */
	int visibleItemCount = 6;
	List list;

	/**
	 * SetPopupTextTask raises this while it writes a chosen entry, and keyReleased skips
	 * rematching while it is set.
	 */
	boolean suppressUpdate = false;

	private java.util.List items = new ArrayList();
	private boolean lazyCreate = false;

	public AutoCompletePopup(Text textField) {
		this(textField, SWT.NONE, new CaseAwarePrefixFilter());
	}

	public AutoCompletePopup(final Text textField, int type, PrefixFilter filter) {
		this.textField = textField;
		this.parentShell = textField.getShell();

		// Bit value 2 of type sets lazyCreate, whose only effect shown here is a resizable popup
		// shell.
		if ((type & 2) == 2) {
			lazyCreate = true;
		}

		textField.addDisposeListener(new PopupDisposeListener(this));

		textField.addKeyListener(new AutoCompleteKeyListener(this, textField, filter));
		textField.addListener(SWT.MouseWheel, new PopupScrollListener(this));
	}

	final void create() {
		int style = SWT.ON_TOP;
		if (lazyCreate)
			style |= SWT.RESIZE;

		shell = new Shell(parentShell, style);
		shell.addListener(SWT.Traverse, new PopupDropdownListener(this));
		shellListener = new PopupShellListener(this);
		parentShell.addShellListener(shellListener);
		controlListener = new PopupControlListener(this);
		parentShell.addControlListener(controlListener);

		shell.setLayout(new FillLayout());

		list = new List(shell, SWT.V_SCROLL);
		list.addSelectionListener(new DropdownSelectionListener(this));

		shell.addShellListener(new ShellDeactivationListener(this));

		filterListener = new OutsideClickListener(this);

		// Registered on the display rather than on a widget, so it receives MouseDown for every
		// control; dispose removes it.
		textField.getDisplay().addFilter(SWT.MouseDown, filterListener);
	}

	final void show() {

		// An open popup only has its height recomputed for the new item count, keeping its width.
		// For example, 3 matches at item height 15 give 45 plus trim. A closed popup is sized and
		// placed by ShowPopupTask instead.
		if (isOpen()) {
			int count = visibleItemCount;
			if (list.getItemCount() < visibleItemCount)
				count = list.getItemCount();
			int height = list.getItemHeight() * count;

			Rectangle rect = shell.computeTrim(0, 0, shell.getSize().x, height);
			shell.setSize(shell.getSize().x, rect.height);
		} else {
			textField.getDisplay().asyncExec(new ShowPopupTask(this));
		}
	}

	final boolean isOpen() {
		if (shell == null)
			return false;
		if (!shell.isDisposed() && shell.isVisible())
			return true;

		return false;
	}

	final void hide() {
		if (!isOpen())
			return;

		textField.getDisplay().asyncExec(new HidePopupTask(this));

	}

	final void dispose() {

		if (shell != null)
			shell.dispose();

		if (filterListener != null)
			textField.getDisplay().removeFilter(SWT.MouseDown, filterListener);

		// The parent-shell listeners exist only after create has run, and create also sets shell,
		// so a non-null shell gates their removal.
		if (shell != null) {
			parentShell.removeControlListener(controlListener);
			parentShell.removeShellListener(shellListener);
		}
	}

	final void selectPrevious() {
		int index = list.getSelectionIndex();
		// There is no wrap: with nothing selected (-1) or the first item selected, the selection
		// stays as it is.
		if (index < 1)
			return;

		list.setSelection(index - 1);
		list.showSelection();

		if (list.getSelection().length > 0) {
			setText(list.getSelection()[0]);
		}
	}

	final void selectNext() {
		if (list.getItemCount() == 0)
			return;

		int index = list.getSelectionIndex();
		if (index == -1) {
			list.setSelection(0);
		} else {
			if (index == list.getItemCount() - 1) {
				if (index == list.getItemCount())
					return;
			} else {
				list.setSelection(index + 1);
			}
		}
		list.showSelection();

		if (list.getSelection().length > 0) {
			setText(list.getSelection()[0]);
		}
	}

	final void scrollBy(int offset) {
		// The wheel count is negated before moving the top index, then clamped to the item range.
		// For example, top 5 with count 3 gives top 2.
		offset = -offset;
		if (list.getItemCount() == 0)
			return;

		int index = list.getTopIndex() + offset;

		if (index < 0) {
			index = 0;
		} else if (index > list.getItemCount() - 1) {
			index = list.getItemCount() - 1;
		}
		list.setTopIndex(index);
	}

	public String[] getValues() {
		return (String[]) items.toArray(new String[0]);
	}

	public void setValues(String[] values) {
		// Arrays.asList wraps the caller's array without copying, while getValues returns a new
		// array on each call.
		items = Arrays.asList(values);
	}

	final void setText(String text) {
		textField.getDisplay().asyncExec(new SetPopupTextTask(this, text));
	}
}
