package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications of a user: the posts to the user on the storage service, each about an item
 * or a comment. Those older than the last time the user looked count as consumed.
 */
public class NotificationCenter {

	private static final String SEEN = "notifications.seen";

	private final FolderRef user;

	public NotificationCenter(FolderRef user) {
		this.user = user;
	}

	public List<Extension> getNotifications() {
		List<Extension> list = new ArrayList<Extension>();
		long seen = Long.parseLong(AppContext2.properties.getProperty(SEEN, "0"));
		for (String[] post : QueryDispatcher.getSession().getConnection().getService().posts(user.getId())) {
			// {id, from, to, about, time, text}
			if (Long.parseLong(post[2]) != user.getId()) {
				continue;
			}
			FolderRef from = new FolderRef((byte) 11, Long.parseLong(post[1]));
			long about = Long.parseLong(post[3]);
			boolean comment = post[5] != null && !post[5].isEmpty();
			FolderRef subject = new FolderRef((byte) 18, about);
			list.add(new Extension(from, subject, new ExtensionDescriptor(comment ? ExtensionType.COMMENT : ExtensionType.ITEM),
					Long.parseLong(post[4]) <= seen));
		}
		return list;
	}

	/** The user looked at the notifications now. */
	public void markSeen() {
		AppContext2.properties.saveProperty(SEEN, String.valueOf(System.currentTimeMillis()));
	}
}
