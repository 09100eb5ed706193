/*
 * Shows a header for one item, with an icon spanning three rows on the left and the title, comment
 * link and action bar stacked to its right, all over a generated gradient background image. The
 * panel registers itself with the item and redraws from it in refreshView, which acts only while
 * the navigator's current page is a SectionPage. A resize listener rebuilds the background while
 * the panel is visible. The dispose listener releases the background image and the icon provider
 * the panel holds.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class HeaderPanel extends Composite implements ListingView, DisposeListener {
	private Label titleLabel;
	private ActionBar buttons;
	private Link commentLink;
	private IconProvider icon;
	private Label iconLabel;
	private Image backgroundImage;
	private SettingsHolder2 theme;
	private HeaderItem item;

	public HeaderPanel(Composite parent, SettingsHolder2 theme, HeaderItem item) {
		super(parent, 0);
		this.item = item;
		this.theme = theme;
		// Mode 2 is SWT.INHERIT_FORCE, so children draw over the gradient image instead of their
		// own backgrounds.
		setBackgroundMode(2);
		// Event 11 is SWT.Resize; the gradient image is sized to the client area and has to be
		// rebuilt when that changes.
		addListener(11, new BackgroundRepaintListener(this));
		addDisposeListener(this);
		GridLayout mainLayout = new GridLayout(2, false);
		mainLayout.horizontalSpacing = 10;
		mainLayout.marginWidth = 10;
		setLayout(mainLayout);
		this.icon = IconProvider.obtain(this.icon, item.getIconDescriptor());
		this.iconLabel = WidgetFactory.createLabel(this, 0);
		// Left and top aligned, spanning one column and three rows, so the title, link and action
		// bar each fill a row of the second column.
		GridData data = new GridData(16384, 128, false, false, 1, 3);
		this.iconLabel.setLayoutData(data);
		this.iconLabel.setImage(this.icon.getImage());
		this.titleLabel = WidgetFactory.createLabel(this, 0);
		this.titleLabel.setFont(ThemeManager.getInstance().getBoldFont());
		this.titleLabel.setLayoutData(new GridData(4, 4, true, false));
		this.commentLink = WidgetFactory.createLink(this, 0);
		this.commentLink.setLayoutData(new GridData(4, 4, true, false));
		this.commentLink.addSelectionListener(new LinkSelectionListener(this, item));
		this.buttons = new ActionBar(this, item.getActions());
		this.buttons.setLayoutData(new GridData(4, 4, true, false));
		item.addListener(this);
		refreshView();
	}

	final void updateBackground() {
		Image newImage = this.paintGradient(this, this.theme.getBackgroundColor(), this.theme.getGradientColor(), this.theme.getBorderColor());
		// The new image is installed before the old one is disposed, so the composite never refers
		// to a disposed image.
		setBackgroundImage(newImage);
		if (this.backgroundImage != null) {
			this.backgroundImage.dispose();
		}

		this.backgroundImage = newImage;
	}

	private Image paintGradient(Composite parent, Color bg, Color bg2, Color borderColor) {
		Rectangle bounds = parent.getClientArea();
		// Image needs positive sizes, so an empty client area, as before the first layout, still
		// yields a 1 by 1 image.
		Image image = new Image(parent.getDisplay(), Math.max(1, bounds.width), Math.max(bounds.height, 1));
		GC gc = new GC(image);

		try {
			gc.setBackground(bg);
			gc.setForeground(bg2);
			int GRAD_HEIGHT = 30;
			gc.fillGradientRectangle(0, 0, bounds.width, bounds.height - 0 - GRAD_HEIGHT, true);
			int BORDER_HEIGHT = 3;
			gc.setBackground(borderColor);
			gc.setForeground(borderColor);
			gc.fillRectangle(0, bounds.height - 1, bounds.width, 1);
		} finally {
			// The GC is released even if drawing throws; the image itself is returned and kept by
			// the caller.
			gc.dispose();
		}

		return image;
	}

	public void refreshView() {
		if (!this.isDisposed() && this.item.getOwner().getNavigator().getCurrentPage() instanceof SectionPage) {
			this.updateBackground();
			this.icon = IconProvider.obtain(this.icon, this.item.getIconDescriptor());
			this.iconLabel.setImage(this.icon.getImage());
			this.titleLabel.setText(this.item.getTitle());
			this.commentLink.setText(this.item.getComment());
			this.buttons.refresh();
		}
	}

	public void widgetDisposed(DisposeEvent e) {
		if (this.backgroundImage != null) {
			this.backgroundImage.dispose();
			this.backgroundImage = null;
		}

		if (this.icon != null) {
			this.icon.dispose();
			this.icon = null;
		}

	}

	public Control getControl() {
		return this;
	}
}
