package app.ui;

/**
 * The services of the client that work for the logged-in user.
 */
public class Services implements TransferServices {

	private final SessionFactory sessions = new SessionFactory();

	/** The listeners of the logged-in user's session item. */
	public AsyncListenerDispatcher getCache() throws AuthenticationException {
		Session2 session = QueryDispatcher.getSession();
		if (!session.isLoggedIn()) {
			throw new AuthenticationException("not logged in");
		}
		return session.getListeners();
	}

	private final TaskQueue tasks = new TaskQueue();
	private final UploadQueue uploads = new UploadQueue();
	private final LinkService links = new LinkService();
	private final TransferControl transfers = new TransferControl();

	/** The uploads of files running now. */
	public UploadQueue getUploadQueue() {
		return uploads;
	}

	public LinkService getLinkService() {
		return links;
	}

	/** Pauses and resumes the uploads. */
	public TransferControl getTransferControl() {
		return transfers;
	}

	/** The long tasks running on items. */
	public TaskQueue getTaskQueue() {
		return tasks;
	}

	public SessionFactory getSessionFactory() {
		return sessions;
	}

	private final ResourceTracker tracker = new ResourceTracker();

	/** When the content of each file was last read. */
	public ResourceTracker getTracker() {
		return tracker;
	}

	/** The bus of the client's events. */
	public EventBus getBus() {
		return EventBus.getDefault();
	}
}
