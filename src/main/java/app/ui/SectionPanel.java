package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A section of a side panel (ScrollablePanel): the entries of its model, one a line, where links
 * (web addresses and local paths) open on a click, and entries the user may delete get a delete
 * button.
 */
public class SectionPanel extends BasePanel {

	private final StyledText text;
	private final Composite rows;

	public SectionPanel(Composite parent, SettingsHolder2 theme, Object model) {
		super(parent, model, theme, 0);
		setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		text = new StyledText(this, SWT.READ_ONLY | SWT.WRAP);
		text.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		text.setBackground(getBackground());
		text.addMouseListener(new LinkMouseHandler(this));
		rows = new Composite(this, 0);
		rows.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		rows.setBackground(getBackground());
		rows.setLayout(new GridLayout(2, false));
	}

	@Override
	public void refresh() {
		if (isDisposed()) {
			return;
		}
		for (Control row : rows.getChildren()) {
			row.dispose();
		}
		StringBuilder lines = new StringBuilder();
		java.util.List links = new java.util.ArrayList();
		if (getModel() instanceof Iterable) {
			for (Object entry : (Iterable) getModel()) {
				if (entry instanceof DeletableEntry) {
					new Label(rows, 0).setText(((DeletableEntry) entry).getLabel());
					Button delete = new Button(rows, SWT.PUSH);
					delete.setText(Messages.getString("SectionPanel.delete"));
					delete.addSelectionListener(new DeleteSelectionListener(this, (DeletableEntry) entry));
				} else {
					addLine(lines, links, String.valueOf(entry));
				}
			}
		} else if (getModel() != null) {
			addLine(lines, links, String.valueOf(getModel()));
		}
		text.setText(lines.toString());
		text.setStyleRanges((StyleRange[]) links.toArray(new StyleRange[links.size()]));
		super.refresh();
	}

	/** A line of text; a word that is a web address or a local path becomes a link. */
	private static void addLine(StringBuilder lines, java.util.List links, String line) {
		if (lines.length() > 0) {
			lines.append('\n');
		}
		int start = lines.length();
		lines.append(line);
		int offset = 0;
		for (String word : line.split(" ")) {
			if (word.startsWith("http://") || word.startsWith("https://") || LocalFile.isLocalPath(word)) {
				StyleRange link = new StyleRange();
				link.start = start + offset;
				link.length = word.length();
				link.underline = true;
				link.underlineStyle = SWT.UNDERLINE_LINK;
				link.data = word;
				links.add(link);
			}
			offset += word.length() + 1;
		}
	}

	/** The address of the link under the pointer, or null. */
	public String getLinkAt(MouseEvent e) {
		int offset = text.getOffsetAtPoint(new Point(e.x, e.y));
		if (offset < 0) {
			return null;
		}
		StyleRange range = text.getStyleRangeAtOffset(offset);
		return range != null && range.data instanceof String ? (String) range.data : null;
	}
}
