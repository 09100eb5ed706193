/*
 * Builds its lines once, in the constructor: one per notification in the account's notification
 * center that is not consumed, naming its sender and whether it is a comment. The header counts
 * these lines. Without an account session the constructor throws ApiException.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The notifications of the user not seen yet: who sent what. Closing it marks them seen.
 */
public class NotificationsPage extends Page {

	private final List lines = new ArrayList();

	public NotificationsPage() throws ApiException {
		super(new PageParams(null, Messages.getString("FilePropertiesComposite.2")));
		AccountSession session = AppContext.getSession();
		if (session == null) {
			throw new ApiException(Messages.getString("NotificationsPage.noSession"));
		}
		NotificationCenter center = session.getAccount().getNotificationCenter();
		for (Iterator i = center.getNotifications().iterator(); i.hasNext();) {
			Extension entry = (Extension) i.next();
			if (!entry.isConsumed()) {
				// The sender is fetched by passing its token as both values of the pair.
				FileNode sender = (FileNode) QueryDispatcher.getInstance().fetchByTokenPair(entry.getSender(), entry.getSender());
				// This waits up to 3000 for the sender to load before its name is read.
				lines.add(Messages.getString(entry.getDescriptor().getType().isComment() ? "NotificationsPage.comment" : "NotificationsPage.item",
						sender.waitUntilLoaded(3000).getNameString()));
			}
		}
		// This runs only after the loop has read every entry, so the unconsumed ones are listed
		// before the center is marked seen.
		center.markSeen();
	}

	public List getLines() {
		return lines;
	}

	@Override
	public String getTitle() {
		return Messages.getString("NotificationListener.34");
	}

	@Override
	public PageHeader getHeader() {
		return new PageHeader(getTitle(), Messages.getString("NotificationsPage.count", lines.size()));
	}
}
