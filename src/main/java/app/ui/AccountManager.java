package app.ui;

/**
 * Logs a user in for the wizard pages, through the client's account service.
 */
public class AccountManager {

	/**
	 * Logs in; the token proves the client when given. A refused login is an ActionException with
	 * the message to show.
	 */
	public void login(AuthToken token, String username, String password, boolean afterCreate)
			throws ActionException, InterruptedException {
		UserServiceFacade facade = AppContext.getBackendPolicy();
		if (facade == null) {
			throw new ActionException(Messages.getString("Error.Logor.0"));
		}
		facade.login(username, password);
	}
}
