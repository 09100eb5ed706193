/*
 * Composite that shows a configuration icon, right-aligned after an empty spacer, and follows the
 * state of a DeviceStatusWidget. The widget calls refreshView through the listener registered at
 * the end of the constructor. refreshView shows or hides the whole control and the icon, and
 * applies the device theme's background. Listeners on the icon give a hand cursor on hover and
 * open the device page on press. The icon image comes from an IconProvider that is released when
 * the composite is disposed.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ConfigureDeviceButton extends Composite implements ListingView, DisposeListener {
	final DeviceStatusWidget pageModel;
	
	public ConfigureDeviceButton(Composite parent, SettingsHolder2 deviceHolder, DeviceStatusWidget pageModel) {
		super(parent, SWT.NONE);
		
		this.pageModel = pageModel;
		this.deviceHolder = deviceHolder;
		this.iconProvider = IconFactory.configurationIcon().create();
		
		// INHERIT_FORCE makes the child labels draw the composite's background, so the theme
		// colour set in applyBackground shows through them.
		setBackgroundMode(SWT.INHERIT_FORCE);
		
		int columnCount = 2;
		
		{
			GridLayout layout = new GridLayout(columnCount, false);
			layout.horizontalSpacing = 0;
			layout.verticalSpacing = 0;
			layout.marginHeight = 6; layout.marginWidth = 10;
			setLayout(layout);
		}
		{
			// The empty label grabs the spare horizontal space and pushes the icon to the right
			// edge. The 30x16 hints set below still apply, because the GridData object is shared
			// after setLayoutData.
			GridData layoutData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
			Label label = new Label(this, SWT.NONE);
			label.setLayoutData(layoutData);
			
			layoutData.heightHint = 16;
			layoutData.widthHint = 30;
		}
		{
			GridData layoutData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			icon = new Label(this, SWT.NONE);
			icon.setAlignment(SWT.RIGHT);
			Image image = iconProvider.getImage();
			icon.setImage(image);
			icon.setLayoutData(layoutData);
			// The initial size matches the image bounds; the layout may resize it later.
			icon.setSize(image.getBounds().width, image.getBounds().height);
			icon.addMouseTrackListener(new ButtonHoverListener(this));
			icon.addMouseListener(new ButtonClickListener(this));
			icon.setToolTipText(Messages.getString("RoofConfigureDevice.tooltip"));
		}
		
		pack();
		
		// Attach only after icon exists, because refreshView dereferences it.
		this.pageModel.setListener(this);
		addDisposeListener(this);
	}
	
	private final Label icon;
	private final SettingsHolder2 deviceHolder;
	private final IconProvider iconProvider;
	
	public void refreshView() {
		// Theme and icon state are updated only while the widget is visible, so a hidden widget
		// keeps its old look until it shows again.
		if (pageModel.isVisible()) {
			applyTheme(deviceHolder.getTheme());
			
			if (pageModel.isOpenable()) {
				// exclude is kept paired with visibility so that a hidden icon also takes no room
				// in the grid layout.
				icon.setVisible(true);
				((GridData) icon.getLayoutData()).exclude = false;
			} else {
				icon.setVisible(false);
				((GridData) icon.getLayoutData()).exclude = true;
			}
		}
		
		setVisible(pageModel.isVisible());
		((GridData) getLayoutData()).exclude = !pageModel.isVisible();
		
		layout();
		// The parent is laid out as well, since this control's size or exclusion may have changed.
		getParent().layout();
	}
	
	private void applyTheme(Theme theme) {
		applyBackground(theme);
	}
	
	private void applyBackground(Theme theme) {
		setBackground(theme.getBackground());
	}
	
	public void widgetDisposed(DisposeEvent e) {
		// Releases the image resources held by the provider together with this composite.
		iconProvider.dispose();
	}

	public Control getControl() {
		return this;
	}
}
