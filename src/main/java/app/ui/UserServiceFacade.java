/*
 * Front for CoreContext covering login and logout, invites and group joining, plus per-session
 * objects: shared and fallback caches, account info and a sync controller. Each of these is
 * created lazily under the instance lock and dropped together by releaseResources when a session
 * opens or closes. Static fields hold the login state and the last few login attempts used for
 * throttling. Library failures are mostly turned into ActionException with localized messages.
 */
package app.ui;

import java.io.IOException;
import java.util.LinkedList;

public class UserServiceFacade implements UserEventListener 
{
	private final CoreContext context;

	private SharedCache sharedCache;

	private SyncController syncController;

	private Cache defaultCache;

	private FallbackCache fallbackCache;

	private AccountInfo accountInfo;

	private SessionListener currentListener;

	/**
	 * Static and shared by all instances; holds at most three timestamps.
	 */
	private static LinkedList<Long> loginAttempts = null;

	public static boolean loggedIn = false;

	public static String currentUsername = null;

	public UserServiceFacade(CoreContext context) 
	{
		this.context = context;
		// Subscribes this object to context events so the session open and close callbacks arrive.
		context.getEvents().getListeners().add(this);
	}

	// Keeps the times of the last three login attempts.
	public static void recordLoginAttempt() {
		if (UserServiceFacade.loginAttempts == null) {
			UserServiceFacade.loginAttempts = new LinkedList<Long>();
		}
		// With attempts at 0, 10, 20 and 30 s, the list ends up holding 10, 20 and 30 s.
		UserServiceFacade.loginAttempts.addLast(Clock.milliTime());
		if (UserServiceFacade.loginAttempts.size() > 3) {
			UserServiceFacade.loginAttempts.removeFirst();
		}
	}

	// True unless three attempts were made within the last minute while not logged in.
	public static boolean isLoginAllowed() {
		// With attempts at 0, 20 and 40 s and no login, a check at 50 s gives 50 − 0 < 60 s and
		// refuses; from 60 s it allows again.
		return (UserServiceFacade.loggedIn && UserServiceFacade.currentUsername != null) || UserServiceFacade.loginAttempts == null || UserServiceFacade.loginAttempts.size() < 3 || Clock.milliTime() - UserServiceFacade.loginAttempts.getFirst() >= 60000L;
	}

	public static String getCurrentUsername() {
		return UserServiceFacade.currentUsername;
	}

	public synchronized SharedCache getSharedCache() 
	{
		if (sharedCache == null) {
			// Wraps whatever getCache returns on first use, either the primary session or the
			// default cache.
			sharedCache = new SharedCache(getCache());
		}
		return sharedCache;
	}

	public synchronized AccountInfo getAccountInfo() 
	{
		if (accountInfo == null)
		{
			// Fetched once per session and disposed in releaseResources.
			accountInfo = context.getAccountService().getInfo();
		}
		return accountInfo;
	}

	public void login(String username, String password) throws ActionException 
	{
		Credentials credentials = new Credentials(username, password);
		doLogin(credentials);
	}

	public void doLogin(final Credentials credentials) throws ActionException
	{
		try 
		{
			final Asn1Reader reader = context.find(new FileExtensionSource(credentials.getName()));
			// A missing reader for the credentials name and an unsupported reader type both end in
			// ShutdownException.
			if (reader == null)
			{
				throw new ShutdownException(Messages.getString("Error.Logor.1"), true);
			}

			if (!reader.getType().isSupported())
			{
				throw new ShutdownException(Messages.getString("Error.Logor.notsupportedtype"), true);
			}

			// The auth token stays null when no AppContext exists.
			AuthToken authToken = null;
			final AppContext current = AppContext.getInstance();
			if (current != null) {
				authToken = current.getAuth();
			}
			context.getLoginService().login(authToken, credentials);

			final FolderSettings folderSettings = FileSystemHolder.getInstance().getSettings();
			// The posted username comes from the folder settings after login, not from the
			// credentials.
			final String username = folderSettings.getUser().getUsername();
			EventBus.post(new LoginEvent(reader.getId(), username));

		}
		catch (ConflictException e)
		{
			// A ConflictException ends the call normally, without posting LoginEvent.
			;
		}
		catch (InvalidArgumentException e)
		{
			// A LimitExceededException is marked ignored before being wrapped.
			if(e instanceof LimitExceededException) {
				((LimitExceededException)e).ignore();
			}
			throw new ActionException(Messages.getString("Error.Logor.0"), e);
		}
		catch (ConnectionException g)
		{
			throw new ShutdownException(Messages.getString("Error.Logor.1"), true);
		}
	}

	public FallbackCache getFallbackCache() 
	{
		try
		{
			// The context's fallback cache is preferred. Only on AuthenticationException is a
			// local one built over the default cache, once, and then reused.
			return context.getFallbackCache();
		}
		catch (AuthenticationException e)
		{
			synchronized (this)
			{
				if (fallbackCache == null)
				{
					fallbackCache = new FallbackCache(getDefaultCache());
				}
				return fallbackCache;
			}
		}
	}

	public void registerListener(UserEventListener listener) 
	{
		context.getEvents().getListeners().add(listener);
	}

	public void logout() throws InterruptedException 
	{
		final UserSession session = QueryDispatcher.getSession();
		final FolderRef rootRef = session.getRootRef();

		assert !rootRef.equals(FolderRef.ROOT);

		// The stored user is reported before the static state is cleared. Afterwards the session
		// is closed, the events reset and the store cleared, in that order.
		clearStoredUser(session);

		UserServiceFacade.loggedIn = false;
		UserServiceFacade.currentUsername = null;

		AppContext.getInstance().getSessions().closeSession(context.getEvents(), rootRef);
		context.getEvents().reset();
		QueryDispatcher.getInstance().getStore().clear();
	}

	private void clearStoredUser(UserSession session) 
	{
		try
		{
			final DefaultFolder folder = session.getFolder();
			Reporter.report(new Reporter(folder.getNameString()));
		}
		catch (ItemAccessException e)
		{
			Reporter.reset();
		}
	}

	public synchronized SyncController getSyncController() 
	{
		if (syncController == null) {
			// The controller is bound to the session signature at creation and is rebuilt after
			// releaseResources.
			syncController = new SyncController(Workers.background, QueryDispatcher.getSession().getSignature(), AppContext.getInstance().getScheduler());
		}
		return syncController;
	}

	private synchronized void releaseResources() 
	{
		if (sharedCache != null)
		{
			sharedCache.dispose();
			sharedCache = null;
		}
		if (fallbackCache != null) 
		{
			// The fallback cache saves its changes before it is dropped; the default cache is
			// simply forgotten.
			fallbackCache.saveChanges();
			fallbackCache = null;
		}
		if (syncController != null)
		{
			syncController.dispose();
			syncController = null;
		}
		if (defaultCache != null) 
		{
			defaultCache = null;
		}

		if (accountInfo != null)
		{
			accountInfo.dispose();
			accountInfo = null;
		}
	}

	public void onSessionOpened(final Session session, final SessionDetails sessionDetails) 
	{
		// Objects from the previous session are released before the new listener is registered.
		releaseResources();

		final SessionManager sessionManager = AppContext.getSessionManager();
		final DefaultFolder folderProvider = sessionManager.getFolderProvider(sessionDetails);

		currentListener = new SessionListener(folderProvider);
		SessionRegistry.getInstance().register(currentListener);
	}

	public void onSessionClosed(final Session session) 
	{
		final SessionManager sessionManager = AppContext.getSessionManager();
		// The session is removed first, then resources are released and the listener unregistered.
		sessionManager.removeSession(session);

		releaseResources();

		SessionRegistry.getInstance().unregister(currentListener);
		currentListener = null;
	}

	public boolean isReady() 
	{
		return context.getEvents().isReady();
	}

	public Cache getCache() 
	{
		try 
		{
			// The primary session serves as the cache; without authentication the default cache is
			// used.
			return getPrimarySession();
		} 
		catch (ServiceException e) 
		{
			return getDefaultCache();
		}
	}

	private synchronized Cache getDefaultCache() 
	{
		if (defaultCache == null)
		{
			defaultCache = new DefaultCache();
		}
		return defaultCache;
	}

	public Session getPrimarySession() throws ServiceException 
	{
		try 
		{
			return context.getPrimarySession();
		} 
		catch (AuthenticationException e) 
		{
			throw new ServiceException(e);
		}
	}

	public void sendInvite(RequestBuilder utility, InviteRecipient inviteRecipient, OwnerInfo ownerInfo, String password, String inviteToken, String inviteSecret) throws InterruptedException, ActionException 
	{
		try 
		{
			// Both arguments are the same password, so only the six-character minimum can fail
			// here.
			checkPasswordsMatch(password, password);
			context.getUserServices().invite(utility, inviteRecipient, ownerInfo, password, inviteToken, inviteSecret);
		} 
		catch (IOException e) 
		{
			if(e instanceof LimitExceededException) {
				((LimitExceededException)e).ignore();
			}
			throw new ActionException(Messages.getString("Error.UserServices.4"), e);
		} 
		catch (UnsupportedFormatException e) 
		{
			throw new ActionException(Messages.getString("Error.UserServices.5"), e, false);
		} 
		catch (OverQuotaException e) 
		{
			throw new ActionException(Messages.getString("Error.UserServices.6"), e, false);
		}
	}

	public static void checkPasswordsMatch(final String password, final String password2) throws ActionException
	{
		// Equality is checked before length; for example "abc12" matches itself but fails at five
		// characters.
		if (!password.equals(password2))
		{
			throw new ActionException(Messages.getString("Error.CreateAccountWizardFacade.6"), false);
		}
		if (password.length() < 6)
		{
			throw new ActionException(Messages.getString("Error.UserInfo.5"), false);
		}
	}

	public void registerHandler(HandlerInfo handler, HandlerCallback callback) throws MissingConfigException, RegistrationException 
	{
		context.registerHandler(new HandlerAdapter(handler), callback);
	}

	public FolderRef redeemGroupCode(final GroupToken[] tokens, final String remoteUserId, final GroupCode groupCode, final boolean remoteServer, final Handler handler) throws InterruptedException, ActionException, UnsupportedFormatException, DisconnectedException, OverQuotaException 
	{
		try 
		{
			final SignatureMarker signature = QueryDispatcher.getSession().getSignature();
			final GroupService groupService = context.getGroupService();
			final GroupAccess groupAccess = new GroupAccess();
			groupService.fetchAccess(groupAccess, groupCode);
			// Access is fetched and loaded before joining, and a missing base pack stops the
			// redeem early.
			groupAccess.load();
			if (!groupAccess.hasBasePack()) 
			{
				throw new ActionException(Messages.getString("ManageGroupFacade.basePackNeeded"), false);
			}
			// Joins with shouldAutoJoin true and skipCache and shared false, then redeems the code
			// against the new folder with the session signature.
			final FolderRef ref = this.joinGroup(tokens, remoteUserId, remoteServer, false, false, handler, true);
			groupService.redeem(ref, groupCode, signature);
			return ref;
		} 
		catch (ItemAccessException e) 
		{
			throw new ActionException(Messages.getString("Error.Acceptor.0"), e);
		} 
		catch (InvalidArgumentException e) 
		{
			throw new ActionException(Messages.getString("Error.Acceptor.0"), e);
		} 
		catch (AlreadyRedeemedException e) 
		{
			// Both code errors show a message that includes the formatted group code.
			throw new ActionException(Messages.getString("ManageGroupFacade.wrongGroupCode"), Messages.getString("ManageGroupFacade.alreadyRedeemed", new CodeFormatter(groupCode.getCode()).format()), false);
		} 
		catch (StorageException e) 
		{
			throw new ActionException(Messages.getString("ManageGroupFacade.wrongGroupCode"), Messages.getString("ManageGroupFacade.invalidCode", new CodeFormatter(groupCode.getCode()).format()), false);
		} 
		catch (UnsupportedFormatException e) 
		{
			// Declared checked exceptions pass through unchanged; InternalException becomes
			// unchecked.
			throw e;
		} 
		catch (DisconnectedException e) 
		{
			throw e;
		} 
		catch (OverQuotaException e) 
		{
			throw e;
		} 
		catch (InternalException e) 
		{
			throw new RuntimeException(e);
		}
	}

	public FolderRef joinGroup(final GroupToken[] tokens, final String remoteUserId, final boolean remoteServer, final boolean skipCache, final boolean shared, final Handler handler) throws InterruptedException, ActionException, UnsupportedFormatException, DisconnectedException, OverQuotaException 
	{
		// Same as the full overload with shouldAutoJoin false.
		return this.joinGroup(tokens, remoteUserId, remoteServer, skipCache, shared, handler, false);
	}

	public FolderRef joinGroup(final GroupToken[] tokens, final String remoteUserId, final boolean remoteServer, final boolean skipCache, final boolean shared, final Handler handler, final boolean shouldAutoJoin) throws InterruptedException, ActionException, UnsupportedFormatException, DisconnectedException, OverQuotaException 
	{
		try 
		{
			final ConnectionRequest request = new ConnectionRequest(remoteUserId, UserServiceFacade.loggedIn);
			// tokens needs at least three entries: the first supplies the request builder, and the
			// second and third go to GroupJoiner.
			final RequestBuilder utility = tokens[0].getRequestBuilder();
			final GroupConnection connection = context.createConnection(request, remoteServer, utility.getAddress(), shouldAutoJoin);
			final GroupJoiner joiner = new GroupJoiner(tokens[1], tokens[2], connection, shared, skipCache, handler, utility);
			// The joiner runs and finishes on the calling thread before the folder is returned.
			joiner.run();
			joiner.finish();
			// GroupEvent is posted only when a handler is given; its type byte is the ordinal of
			// GROUP_SECRET_LINK.
			if (handler != null) 
			{
				EventBus.post(new GroupEvent(connection.getRemote().getId(), (byte) LinkType.GROUP_SECRET_LINK.ordinal()));
			}
			return connection.getFolder();
		} 
		catch (IOException e) 
		{
			// All four failure kinds map to the same localized message.
			throw new ActionException(Messages.getString("Error.Acceptor.0"), e);
		} 
		catch (GroupJoinException e) 
		{
			throw new ActionException(Messages.getString("Error.Acceptor.0"), e);
		} 
		catch (AuthenticationException e) 
		{
			throw new ActionException(Messages.getString("Error.Acceptor.0"), e);
		} 
		catch (ConnectionException g) 
		{
			throw new ActionException(Messages.getString("Error.Acceptor.0"), g);
		}
	}
}
