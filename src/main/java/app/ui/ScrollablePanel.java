/*
 * Shows a list, five section panels and a footer from one PanelModel inside a vertically scrolling
 * area. Widgets are built lazily: init runs only once the model is visible, either at construction
 * or on a later visibility change, and hasContent tells whether it has run. Model updates call
 * refresh, which refreshes every child, lays them out and refits the content height to its width.
 * While hidden, the panel is excluded from its parent's layout.
 */
package app.ui;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ScrollablePanel extends Composite implements PanelModelListener, DisposeListener, MouseListener {
	PanelModel model;
	private SettingsHolder2 theme;
	private ScrolledComposite scroller;
	private Composite content;
	ListPanel list;
	private SectionPanel[] sections;
	private BasePanel footer;

	public ScrollablePanel(Composite parent, SettingsHolder2 theme, PanelModel model) {
		super(parent, 0);
		this.theme = theme;
		this.model = model;
		this.model.addListener(this);
		setBackgroundMode(2);
		addDisposeListener(this);
		GridData d = new GridData(4, 4, false, true);
		d.horizontalIndent = 1;
		setLayoutData(d);
		// A hidden model builds no children; the panel stays hidden and out of the layout until
		// onVisibilityChanged shows it.
		if (model.isVisible()) {
			init();
			refresh();
			return;
		}
		setVisible(false);
		((GridData) getLayoutData()).exclude = true;
	}

	private void init() {
		GridLayout mainLayout = new GridLayout(2, false);
		mainLayout.marginWidth = 0;
		mainLayout.marginHeight = 0;
		mainLayout.marginBottom = 1;
		setLayout(mainLayout);
		// Style 512 is SWT.V_SCROLL; the scroller spans both layout columns.
		this.scroller = new ScrolledComposite(this, 512);
		this.scroller.setLayoutData(new GridData(4, 4, true, true, 2, 1));
		this.scroller.setExpandHorizontal(true);
		this.scroller.getVerticalBar().setIncrement(10);
		this.scroller.getVerticalBar().setPageIncrement(100);
		this.content = new Composite(this.scroller, 0);
		this.scroller.setContent(this.content);
		this.content.addControlListener(new ResizeListener(this));
		GridLayout contentLayout = new GridLayout(1, false);
		contentLayout.verticalSpacing = 10;
		contentLayout.marginWidth = 0;
		this.content.setLayout(contentLayout);

		this.list = new ListPanel(this.content, this.theme.getPanelColors(), this.model.getListModel());
		// Five sections, each bound to the model's section model of the same index, 0 to 4.
		this.sections = new SectionPanel[5];
		for (int i = 0; i < this.sections.length; i++) {
			this.sections[i] = new SectionPanel(this.content, this.theme, this.model.getSectionModel(i));
		}

		// The footer belongs to this panel, not to the scrolled content, so it stays outside the
		// scrolling area.
		this.footer = new BasePanel(this, this.model, this.theme.getPanelColors(), 0);
	}

	private boolean hasContent() {

		return this.scroller != null;
	}

	public void onModelUpdate() {
		refresh();
	}

	public void onVisibilityChanged() {
		if (!isDisposed()) {
			if (this.model.isVisible()) {
				if (!hasContent()) {
					init();
				}
				((GridData) getLayoutData()).widthHint = 320;
				// Focus moves to the list 20 milliseconds later, after the layout below has run.
				getDisplay().timerExec(20, new FocusTask(this));
				// Runs the refresh task now, which clears the list if the shown value is stale.
				this.refreshTask.run();
			} else {
				((GridData) getLayoutData()).widthHint = 0;
			}
			boolean visible = this.model.isVisible();
			setVisible(visible);
			((GridData) getLayoutData()).exclude = !visible;
			getParent().layout();
		}
	}

	private Runnable refreshTask = new RefreshTask5(this);

	public void scheduleRefresh() {
		getDisplay().timerExec(50, this.refreshTask);
	}

	final void refresh() {
		if (!isDisposed() && hasContent()) {
			SectionPanel[] sections = this.sections;
			int length = sections.length;
			for (int i = 0; i < length; i++) {
				sections[i].refresh();
			}
			this.list.refresh();
			this.footer.setVisible(this.model.isFooterVisible());
			this.footer.refresh();
			this.content.layout();
			layout(false);
			resizeContent();
		}
	}

	final void resizeContent() {
		// The current width is kept, and a height of -1 (SWT.DEFAULT) lets the content pick its
		// height for that width; for example, width 300 yields the height needed to show every
		// child at 300 wide.
		int scrollbarWidth = this.content.getSize().x;
		Point size = this.content.computeSize(scrollbarWidth, -1, false);
		this.content.setSize(size);
		this.scroller.layout(false);
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	public void mouseDown(MouseEvent e) {
		this.model.select(null, false);
	}

	public void mouseUp(MouseEvent e) {
	}

	public void widgetDisposed(DisposeEvent e) {
		// Only a panel that ran init disposes its model.
		if (hasContent()) {
			this.model.dispose();
		}
	}

	public Control getControl() {
		return this;
	}
}
