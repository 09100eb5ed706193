package app.ui;

import storage.service.ItemRecord;
import storage.service.StorageFault;

/**
 * Creates accounts at the storage service and tells about the account of the logged-in user.
 */
public class AccountService {

	private static volatile AccountService instance;

	private final ServiceConnection connection;

	public AccountService(ServiceConnection connection) {
		this.connection = connection;
		instance = this;
	}

	/** The account service of the running client. */
	public static AccountService getInstance() {
		return instance;
	}

	/**
	 * Creates the account; the user logs in afterwards. A name in use or a refused e-mail address
	 * is a PermissionDeniedException.
	 */
	public void createAccount(String client, AccountData account, Object inviter, String password, String referral,
			String referralCode) throws ConnectionException, PermissionDeniedException {
		try {
			connection.getService().createAccount(account.getOwner().getName(), password, account.getEmail().getAddress());
		} catch (StorageFault fault) {
			if (fault.getKind() == StorageFault.Kind.EXISTS || fault.getKind() == StorageFault.Kind.INVALID) {
				throw new PermissionDeniedException(fault.getMessage(), fault);
			}
			throw new ConnectionException(fault.getMessage(), fault);
		}
	}

	/** The account of the logged-in user. */
	public AccountInfo getInfo() {
		long user = connection.getUser();
		if (user == 0) {
			return new AccountInfo(null, null);
		}
		ItemRecord record;
		try {
			record = connection.getService().get(user, user);
		} catch (StorageFault e) {
			return new AccountInfo(null, null);
		}
		return new AccountInfo(record.name, record.get("email"));
	}
}
