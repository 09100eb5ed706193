package app.ui;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import storage.service.ChangeListener;

/**
 * Hands what reaches the logged-in user at the storage service to the notification scheduler, each
 * once: the requests of other users and the notifications. It stops when that user logs out or
 * another scheduler takes over.
 */
class NotificationFeed implements ChangeListener, Runnable {

	private static final Logger log = LoggerFactory.getLogger(NotificationFeed.class);

	private final NotificationScheduler scheduler;
	private final FolderRef user = QueryDispatcher.getSession().getUserId();
	private final Set handed = new HashSet();
	private int notifications;

	/** What waits for the user at login is handed on at once. */
	NotificationFeed(NotificationScheduler scheduler) {
		this.scheduler = scheduler;
		Workers.background.execute(this);
	}

	public void changed(long id) {
		Session2 session = QueryDispatcher.getSession();
		if (!session.isLoggedIn() || !user.equals(session.getUserId()) || AppContext.getService(NotificationScheduler.class) != scheduler) {
			session.getConnection().getService().removeListener(this);
		} else if (id == user.getId()) {
			// The service tells while it holds its lock: the requests are read after it let go.
			Workers.background.execute(this);
		}
	}

	public synchronized void run() {
		try {
			RelationRequests requests = new RelationRequests();
			for (Object o : requests.getPendingRelations()) {
				RelationRequest request = (RelationRequest) o;
				if (handed.add(new RelationRequestKey(request))) {
					scheduler.queueNotification(requests.getContact(request), request);
				}
			}
			List<Extension> all = AppContext.getSession().getAccount().getNotificationCenter().getNotifications();
			if (all.size() > notifications) {
				List<Extension> fresh = all.subList(notifications, all.size());
				notifications = all.size();
				scheduler.addNotifications(fresh.toArray(new Extension[fresh.size()]));
			}
		} catch (ApiException e) {
			log.warn("notifications not read", e);
		}
	}
}
