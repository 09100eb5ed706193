/*
 * On mouse release, opens the link under the pointer in the section panel, if there is one: local
 * paths are opened as files, anything else through the browser service.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class LinkMouseHandler extends MouseAdapter {
	final SectionPanel owner;

	LinkMouseHandler(SectionPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		String url = this.owner.getLinkAt(e);
		if (url != null) {
			if (LocalFile.isLocalPath(url)) {
				try {
                    FileOpener opener = new FileOpener(new LocalFile(url));
                    opener.open();
                } catch (CancelledException unused) {
                    AppContext.getService(BrowserService.class).openLink(
                            this.owner.getDisplay(), url, false);
                }
			} else {
				AppContext.getService(BrowserService.class).openLink(
						this.owner.getDisplay(), url, false);
			}
		}
	}
}
